/*
 * Lists the result codes a device reply can carry, each with its fixed wire number for protobuf
 * enum handling. Zero marks an undefined result, 1 marks success, and 2 to 7 mark the failure
 * kinds.
 */
package app.device;

import com.google.protobuf.Internal;

/**
 * Return codes.
 */
public enum ReturnCode implements Internal.EnumLite {
    RETURN_CODE_UNDEFINED(0),
    RETURN_CODE_SUCCESS(1),
    RETURN_CODE_ACCESS_DENIED(2),
    RETURN_CODE_BAD_REQUEST(3),
    RETURN_CODE_NOT_FOUND(4),
    RETURN_CODE_INTERNAL_ERROR(5),
    RETURN_CODE_NOT_SUPPORTED(6),
    RETURN_CODE_INVALID_DATA(7),
    /**
     * -1 is used by no listed code, so it cannot clash with a real result.
     */
    UNRECOGNIZED(-1);


    public final int number;

    ReturnCode(int value) {
        this.number = value;
    }

    public final int getNumber() {
        return this.number;
    }
}
