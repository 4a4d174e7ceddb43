package atd.json;

import atd.exception.MessageParseException;
import atd.field.FieldValue;
import atd.field.MessageField;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

/**
 * Reads message fields out of a JSON object.
 */
public final class JsonFields {

    private JsonFields() {
    }

    /**
     * Returns the string held under the field's key, or a FieldValue holding null when the key is
     * absent or maps to JSON null.
     *
     * @throws MessageParseException if the element is an object or an array
     */
    public static FieldValue getField(JsonObject json, MessageField field) throws MessageParseException {
        JsonElement element = json.get(field.getKey());
        if (element == null || element instanceof JsonNull) {
            return new FieldValue(null);
        }
        if (!(element instanceof JsonPrimitive)) {
            throw new MessageParseException("Field " + field.getKey() + " is not a JSON primitive");
        }
        return new FieldValue(((JsonPrimitive) element).getContent());
    }

    /**
     * Calls getField with args[0] as the JsonObject and args[1] as the MessageField; the three keys
     * are ignored.
     *
     * <p>ErrorMessage calls this from methods that declare no checked exceptions, so a
     * MessageParseException is rethrown here without being declared; it still reaches callers as a
     * MessageParseException.
     */
    public static Object dispatch(Object[] args, int k1, int k2, int k3) {
        try {
            return getField((JsonObject) args[0], (MessageField) args[1]);
        } catch (MessageParseException e) {
            throw JsonFields.<RuntimeException>rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
