package atd.field;

/**
 * The fields of a message, each with the key it has in the JSON object.
 */
public enum MessageField {
    MESSAGE_TYPE("messageType"),
    MESSAGE_VERSION("messageVersion"),
    ERROR_CODE("errorCode"),
    ERROR_COMPONENT("errorComponent"),
    ERROR_DESCRIPTION("errorDescription"),
    ERROR_DETAIL("errorDetail"),
    ERROR_MESSAGE_TYPE("errorMessageType");

    private final String key;

    MessageField(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
