package atd.message;

import atd.exception.MessageParseException;
import atd.field.MessageField;
import kotlinx.serialization.json.JsonObject;

/**
 * The fields shared by every message, read from its JSON object.
 */
public abstract class BaseMessage {

    private String messageType;
    private String messageVersion;

    BaseMessage(JsonObject json) throws MessageParseException {
        this.messageType = readString(json, MessageField.MESSAGE_TYPE);
        this.messageVersion = readString(json, MessageField.MESSAGE_VERSION);
    }

    /**
     * Reads the string value of one field; subclasses decide how.
     */
    abstract String readString(JsonObject jsonObject, MessageField field) throws MessageParseException;

    public void clear() {
        messageType = null;
        messageVersion = null;
    }

    public abstract boolean isSuccessful();
}
