/*
 * Protobuf enum of four validation levels with wire numbers 0 to 3, plus UNRECOGNIZED at -1.
 * getNumber returns the wire number.
 */
package unnamed;

import com.google.protobuf.Internal;

public enum DeviceInfoValidationLevel implements Internal.EnumLite{
    DEVICE_INFO_VALIDATION_UNDEFINED(0),
    DEVICE_INFO_VALIDATION_NONE(1),
    DEVICE_INFO_VALIDATION_PROJECT_KEY(2),
    DEVICE_INFO_VALIDATION_PROJECT_DEVICE_KEY(3),
    UNRECOGNIZED(-1);



    public final int getNumber() {
        return this.number;
    }

    DeviceInfoValidationLevel(int number) {
        this.number = number;
    }
    public final int number;
}
