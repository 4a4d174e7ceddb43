/*
 * Checks that an ErrorMessage built from a parsed JSON object exposes its error code, description
 * and detail, reports itself as not successful, and empties those fields on clear. A second case
 * shows that an absent errorDetail reads as null.
 */
package atd.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonObject;
import org.junit.Test;

public class ErrorMessageTest {

    /**
     * The cast is unchecked, so each input given here must be a JSON object at its top level or
     * the cast throws ClassCastException.
     */
    private static JsonObject parse(String text) {
        return (JsonObject) Json.Default.parseToJsonElement(text);
    }

    @Test
    public void readsErrorFieldsAndClearsThem() throws Exception {
        ErrorMessage message = new ErrorMessage(parse("{\"errorCode\":\"203\","
                + "\"errorComponent\":\"A\",\"errorDescription\":\"Invalid format\","
                + "\"errorDetail\":\"sdkTransID\",\"errorMessageType\":\"AReq\","
                + "\"messageType\":\"Erro\",\"messageVersion\":\"2.1.0\"}"));

        assertEquals("203", message.getErrorCode());
        assertEquals("Invalid format", message.getErrorDescription());
        assertEquals("sdkTransID", message.getErrorDetail());
        assertFalse(message.isSuccessful());

        // clear empties all three fields the assertions above read, so they come back null
        // afterwards.
        message.clear();
        assertNull(message.getErrorCode());
        assertNull(message.getErrorDescription());
        assertNull(message.getErrorDetail());
    }

    @Test
    public void missingErrorDetailIsNull() throws Exception {
        // Here errorDetail is left out along with errorComponent and errorMessageType, and only
        // the detail's absence is asserted.
        ErrorMessage message = new ErrorMessage(parse("{\"errorCode\":\"101\","
                + "\"errorDescription\":\"Message not recognised\","
                + "\"messageType\":\"Erro\",\"messageVersion\":\"2.1.0\"}"));

        assertEquals("101", message.getErrorCode());
        assertNull(message.getErrorDetail());
    }
}
