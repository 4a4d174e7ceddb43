package atd.exception;

/**
 * Thrown when a message cannot be read from its JSON form.
 */
public class MessageParseException extends Exception {

    public MessageParseException(String message) {
        super(message);
    }
}
