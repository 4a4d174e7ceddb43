/*
 * Holds the five error strings of a parsed error message and routes every read, the string-parsing
 * hook and clearing through one static dispatch method. The constructor fills the fields from a
 * JsonObject after BaseMessage has read its own fields. The public getters, readString, clear and
 * isSuccessful each pack their arguments into an Object array with this as element 0, then pass
 * fixed key values and an identity hash code to dispatch, which computes a selector and calls one
 * private static worker. The workers share two static counters, lastIndex and nextIndex, and each
 * call advances one of them by a constant modulo 128; the parity of that sum decides which path a
 * worker takes.
 */
package atd.message;

import atd.exception.MessageParseException;
import atd.field.FieldValue;
import atd.field.MessageField;
import atd.json.JsonFields;
import kotlinx.serialization.json.JsonObject;

public final class ErrorMessage extends BaseMessage {

    /**
     * The Error Code in a JSON object is mapped to an instance of {@link String}.
     */
    private String errorCode;

    /**
     * The Error Component in a JSON object is mapped to an instance of {@link String}.
     */
    private String errorComponent;

    /**
     * The Error Description in a JSON object is mapped to an instance of {@link String}.
     */
    private String errorDescription;

    /**
     * The Error Detail in a JSON object is mapped to an instance of {@link String}.
     */
    private String errorDetail;

    /**
     * The Error Message Type in a JSON object is mapped to an instance of {@link String}.
     */
    private String errorMessageType;

    // Counters stepped on each call; their parity guards the throw paths below.
    private static int lastIndex;
    /**
     * Both counters start non-negative and are only ever set to a non-negative sum modulo 128, so
     * they stay within 0 to 127.
     */
    private static int nextIndex = 1;

    /**
     * Runs the operation selected by the opaque value derived from the three key arguments.
     */
    public static Object dispatch(Object[] args, int i, int i1, int i2) {
        // The selector i5 is a mix of multiplications and bitwise terms over the three keys; only
        // results 1 to 5 reach a named worker, and every other result falls through to
        // clearFields.
        int i3 = ~i1;
        int i4 = ~(i1 | (~i2 | i));
        int i5 = i * 471 + i1 * 471 + (i | i1) * -470 + (~(~i | i3) | ~(i3 | i2) | i4) * -470
                + (~(i | i3 | i2) | i4) * 470;
        boolean above = true;
        Object result;
        if (i5 != 1) {
            if (i5 != 2) {
                if (i5 != 3) {
                    if (i5 != 4) {
                        if (i5 != 5) {
                            // Any selector outside 1 to 5 clears the message, so a wrong key
                            // combination empties the fields instead of failing.
                            result = clearFields(args);
                        } else {
                            // Compares two values mixed from the instance's identity hash code.
                            ErrorMessage message = (ErrorMessage) args[0];
                            int i6 = 2 % 2;
                            int identityHashCode = System.identityHashCode(message);
                            int i7 = ~identityHashCode;
                            int i8 = ~identityHashCode & (i7 | identityHashCode);
                            int i9 = ~i8 & 0x30da0f4a | i8 & 0xcf25f0b5;
                            int i10 = i8 & 0x30da0f4a;
                            int i11 = ~(i10 & i9 | i9 ^ i10);
                            int i12 = 0xcd745e0d ^ i11;
                            int i13 = i11 & 0xcd745e0d;
                            int i14 = (i13 & i12 | i12 ^ i13) * -235;
                            int i15 = 0xf812f0c7 & i14;
                            int i16 = i14 ^ 0xf812f0c7 | i15;
                            int i17 = (i15 & i16) + (i16 | i15);
                            int i18 = 0x30da0f4a & i7 | 0xcf25f0b5 & identityHashCode;
                            int i19 = 0x30da0f4a & identityHashCode;
                            int i20 = ~(i18 & i19 | i18 ^ i19);
                            int i21 = ~i20 & 0xcd745e0d | 0x328ba1f2 & i20;
                            int i22 = i20 & 0xcd745e0d;
                            int i23 = (i22 & i21 | i21 ^ i22) * -470;
                            int i24 = (i17 & i23) + (i23 | i17);
                            int i25 = (~(identityHashCode & 0xfdfe5f4f
                                    | (i7 & 0xfdfe5f4f | 0x201a0b0 & identityHashCode)) | 0x500e08) * 235;
                            int i26 = i24 & i25;
                            int i27 = i26 + (i25 ^ i24 | i26);
                            int identityHashCode1 = System.identityHashCode(message);
                            int i28 = ~identityHashCode1;
                            int i29 = ~i28 & 0x7b45532c | i28 & 0x84baacd3;
                            int i30 = 0x7b45532c & i28;
                            int i31 = ~(i29 & i30 | i29 ^ i30);
                            int i32 = 0x3aa67a27 ^ identityHashCode1;
                            int i33 = 0x3aa67a27 & identityHashCode1;
                            int i34 = ~(i32 & i33 | i32 ^ i33);
                            int i35 = ~i34 & i31 | ~i31 & i34;
                            int i36 = i31 & i34;
                            int i37 = -(-((i36 & i35 | i35 ^ i36) * 1900));
                            int i38 = 0x63202c19 & i37;
                            // The pattern ((a | b) << 1) - (a ^ b) used here and below equals a +
                            // b, so i41 is i39 + i40 computed without a plain addition.
                            int i39 = (0x63202c19 ^ i37 | i38) << 1;
                            int i40 = -((i37 | 0x63202c19) & ~i38);
                            int i41 = ((i39 | i40) << 1) - (i40 ^ i39);
                            int i42 = ~identityHashCode1 & (i28 | identityHashCode1);
                            int i43 = ~(i42 & 0xc55985d8 | i42 ^ 0xc55985d8);
                            int i44 = 0x84baacd3 & identityHashCode1;
                            int i45 = ~i44 & (0x84baacd3 | identityHashCode1);
                            int i46 = ~(i44 & i45 | i45 ^ i44);
                            int i47 = i43 & i46;
                            int i48 = (i43 | i46) & ~i47;
                            int i49 = (i48 & i47 | i48 ^ i47) * -950;
                            int i50 = i41 & i49;
                            int i51 = -(-(i49 ^ i41 | i50));
                            int i52 = (i50 & i51) + (i51 | i50);
                            int i53 = i28 ^ 0x84baacd3 | 0x84baacd3 & i28;
                            int i54 = (i53 | ~i53) & ~i53;
                            int i55 = ~(identityHashCode1 & 0xc55985d8
                                    | (i28 & 0xc55985d8 | 0x3aa67a27 & identityHashCode1));
                            int i56 = (i55 & i54 | i54 ^ i55) * 950;
                            int i57 = i52 & i56;
                            int i58 = (i56 | i52) & ~i57;
                            int i59 = i57 << 1;
                            // Yields false when i27 is at most the second mixed value and true
                            // otherwise; the result is boxed as Boolean for isSuccessful to unbox.
                            result = i27 <= ((i58 | i59) << 1) - (i58 ^ i59) ? false : above;
                        }
                    } else {
                        // The branches below all expect args[0] to be an ErrorMessage;
                        // readStringField also needs a JsonObject at args[1] and a MessageField at
                        // args[2].
                        result = readErrorDetail(args);
                    }
                } else {
                    result = readStringField(args);
                }
            } else {
                result = readErrorCode(args);
            }
        } else {
            result = readErrorDescription(args);
        }
        return result;
    }

    /**
     * BaseMessage reads its own fields first, then the five error strings are read in order; each
     * FieldValue must hold a String, or the cast throws ClassCastException.
     */
    ErrorMessage(JsonObject jsonObject) throws MessageParseException {
        super(jsonObject);
        this.errorCode = (String) JsonFields.getField(jsonObject, MessageField.ERROR_CODE).getValue();
        this.errorComponent = (String) JsonFields.getField(jsonObject, MessageField.ERROR_COMPONENT).getValue();
        this.errorDescription = (String) JsonFields.getField(jsonObject, MessageField.ERROR_DESCRIPTION).getValue();
        this.errorDetail = (String) JsonFields.getField(jsonObject, MessageField.ERROR_DETAIL).getValue();
        this.errorMessageType = (String) JsonFields.getField(jsonObject, MessageField.ERROR_MESSAGE_TYPE).getValue();
    }

    private static Object readErrorCode(Object[] args) {
        ErrorMessage message = (ErrorMessage) args[0];
        int i = 2 % 2;
        // -2 - ~(n + 90) equals n + 89, so with nextIndex at its start value 1, i1 is 90,
        // lastIndex becomes 90 and i3 is 0.
        int i1 = -2 - ~(nextIndex + 90);
        int i2 = i1 % 128;
        lastIndex = i2;
        int i3 = i1 % 2;
        String errorCode = message.errorCode;
        if (i3 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        // This equals i2 + 0x6d; continuing the example, 90 + 109 = 199, nextIndex becomes 199 %
        // 128 = 71, and the odd sum returns the error code.
        int i4 = ((i2 | 0x6d) << 1) - (i2 ^ 0x6d);
        nextIndex = i4 % 128;
        if (i4 % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return errorCode;
    }

    private static Object readErrorDescription(Object[] args) {
        ErrorMessage message = (ErrorMessage) args[0];
        int i = 2 % 2;
        int i1 = nextIndex;
        int i2 = i1 & 9;
        // The masked sum equals i1 + 9, the value whose remainder modulo 128 goes to lastIndex.
        int i3 = ((i1 | 9) & ~i2) + (i2 << 1);
        int i4 = i3 % 128;
        lastIndex = i4;
        int i5 = i3 % 2;
        String errorDescription = message.errorDescription;
        if (i5 != 0) {
            int i6 = 78 / 0;
        }
        // This subtraction form reduces to i4 + 0x7b, which becomes the new nextIndex modulo 128.
        int i6 = (i4 ^ 0x7b) - ~((i4 & 0x7b) << 1) - 1;
        nextIndex = i6 % 128;
        if (i6 % 2 == 0) {
            throw null;
        }
        return errorDescription;
    }

    private static Object readErrorDetail(Object[] args) {
        ErrorMessage message = (ErrorMessage) args[0];
        int i = 2 % 2;
        int i1 = nextIndex;
        int i2 = i1 & 0x25;
        // The expression reduces to i1 + 0x25, so lastIndex is set from nextIndex without changing
        // nextIndex.
        int i3 = (~i2 & (i1 | 0x25)) - ~-(-(i2 << 1)) - 1;
        lastIndex = i3 % 128;
        int i4 = i3 % 2;
        String errorDetail = message.errorDetail;
        // i5 + i6 below works out to 2(i1 | 0x63) - (i1 ^ 0x63), which is i1 + 0x63; lastIndex is
        // overwritten a second time with that sum modulo 128.
        int i5 = (i1 ^ 0x63 | i1 & 0x63) << 1;
        int i6 = -(~i1 & 0x63 | i1 & ~0x63);
        int i7 = (i5 ^ i6) + ((i6 & i5) << 1);
        lastIndex = i7 % 128;
        if (i7 % 2 != 0) {
            int i8 = 27 / 0;
        }
        return errorDetail;
    }

    private static Object clearFields(Object[] args) {
        ErrorMessage message = (ErrorMessage) args[0];
        int i = 2 % 2;
        int i1 = nextIndex;
        int i2 = i1 | 0x1d;
        // Reduces to i1 + 0x1d; lastIndex takes that sum modulo 128 before any field is touched.
        int i3 = (i2 << 1) - ~-(~(i1 & 0x1d) & i2) - 1;
        lastIndex = i3 % 128;
        int i4 = i3 % 2;
        // BaseMessage state is cleared through clearSuper, because a static method cannot call
        // super.clear() and message.clear() would route back into dispatch.
        message.clearSuper();
        message.errorCode = null;
        message.errorComponent = null;
        message.errorDescription = null;
        message.errorDetail = null;
        message.errorMessageType = null;
        int i5 = lastIndex;
        // Adds 0x2b to the freshly set lastIndex; the odd-sum path returns null after the fields
        // are cleared.
        int i6 = (i5 ^ 0x2b) + ((i5 & 0x2b) << 1);
        nextIndex = i6 % 128;
        if (i6 % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return null;
    }

    private static Object readStringField(Object[] args) {
        ErrorMessage message = (ErrorMessage) args[0];
        // JsonFields.dispatch takes its own two-element array, so the message in args[0] is left
        // out.
        Object[] fieldArgs = {(JsonObject) args[1], (MessageField) args[2]};
        int i = 2 % 2;
        int i1 = lastIndex;
        // Computes lastIndex + 0x22 - 1 as the new nextIndex source; both parity paths call
        // JsonFields.dispatch with the same fixed keys and the current time truncated to int.
        int i2 = (i1 ^ 0x22) + ((i1 & 0x22) << 1) - 1;
        nextIndex = i2 % 128;
        if (i2 % 2 == 0) {
            String value = (String) ((FieldValue) JsonFields.dispatch(fieldArgs,
                    2081162798, -2081162795, (int) System.currentTimeMillis())).getValue();
            throw null;
        }
        String value = (String) ((FieldValue) JsonFields.dispatch(fieldArgs,
                2081162798, -2081162795, (int) System.currentTimeMillis())).getValue();
        int i3 = lastIndex;
        // (a & b) + (a | b) equals a + b, so nextIndex becomes lastIndex + 0x2d modulo 128; the
        // parity i5 is not used afterwards.
        int i4 = (i3 & 0x2d) + (i3 | 0x2d);
        nextIndex = i4 % 128;
        int i5 = i4 % 2;
        return value;
    }

    @Override
    final String readString(JsonObject jsonObject, MessageField field) throws MessageParseException {
        // Passes the JSON object and field through dispatch so that BaseMessage parsing reads
        // string fields by this class's route; the cast expects the selected worker to return a
        // String or null.
        return (String) dispatch(new Object[]{this, jsonObject, field}, 2011308684, -2011308681, System.identityHashCode(this));
    }

    @Override
    public final void clear() {
        // The value returned by dispatch is discarded; only the side effect on the fields matters.
        dispatch(new Object[]{this}, 156580401, -156580401, System.identityHashCode(this));
    }

    @Override
    public final boolean isSuccessful() {
        // Unboxes the dispatch result directly, so the selected branch must return a non-null
        // Boolean.
        return ((Boolean) dispatch(new Object[]{this}, 1255345948, -1255345943, System.identityHashCode(this))).booleanValue();
    }

    /**
     * Each getter differs only in its two fixed keys; the third key is always this object's
     * identity hash code.
     */
    public final String getErrorDetail() {
        return (String) dispatch(new Object[]{this}, -954554922, 954554926, System.identityHashCode(this));
    }

    public final String getErrorDescription() {
        return (String) dispatch(new Object[]{this}, 1021810811, -1021810810, System.identityHashCode(this));
    }

    public final String getErrorCode() {
        return (String) dispatch(new Object[]{this}, -118575132, 118575134, System.identityHashCode(this));
    }

    /**
     * Gives the static worker a way to run BaseMessage.clear on an instance without going through
     * the overridden clear.
     */
    private void clearSuper() {
        super.clear();
    }
}
