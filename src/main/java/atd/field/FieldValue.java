package atd.field;

/**
 * One value read for a message field; the value is null when the field is absent.
 */
public final class FieldValue {

    private final Object value;

    public FieldValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
