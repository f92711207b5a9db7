package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Builder for DeviceSettings. Each mode setter can only store the value 1.
 */
public final class DeviceSettingsBuilder extends GeneratedMessageLite.Builder<DeviceSettings, DeviceSettingsBuilder>
        implements MessageLiteOrBuilder {
    /**
     * Sets first_mode (field 1) to 1.
     * @return This builder for chaining.
     */
    public final DeviceSettingsBuilder setFirstMode() {

        // copyOnWrite runs before any change, so a message that build() already returned is not
        // altered by later setter calls.
        copyOnWrite();
        this.instance.firstMode = 1;
        return this;
    }

    /**
     * Sets second_mode (field 2) to 1.
     * @return This builder for chaining.
     */
    public final DeviceSettingsBuilder setSecondMode() {

        copyOnWrite();
        this.instance.secondMode = 1;
        return this;
    }

    /**
     * Sets third_mode (field 3) to 1.
     * @return This builder for chaining.
     */
    public final DeviceSettingsBuilder setThirdMode() {

        copyOnWrite();
        this.instance.thirdMode = 1;
        return this;
    }

    /**
     * Sets fourth_mode (field 4) to 1.
     * @return This builder for chaining.
     */
    public final DeviceSettingsBuilder setFourthMode() {

        copyOnWrite();
        this.instance.fourthMode = 1;
        return this;
    }

    /**
     * <code>bytes first_bytes = 10;</code>
     * @param value The firstBytes to set.
     * @return This builder for chaining.
     */
    public final DeviceSettingsBuilder setFirstBytes(ByteString value) {

        copyOnWrite();
        //noinspection ConstantConditions
        if (value == null) {
            // Null is refused here because writeTo and getSerializedSize call isEmpty on this
            // field. Clear it with ByteString.EMPTY instead.
            throw new NullPointerException();
        }
        this.instance.firstBytes = value;
        return this;
    }

    /**
     * <code>bytes second_bytes = 11;</code>
     * @param value The secondBytes to set.
     * @return This builder for chaining.
     */
    public final DeviceSettingsBuilder setSecondBytes(ByteString value) {

        copyOnWrite();
        //noinspection ConstantConditions
        if (value == null) {
            throw new NullPointerException();
        }
        this.instance.secondBytes = value;
        return this;
    }


    public DeviceSettingsBuilder() {
        // Starts from the shared default, with every mode 0 and both byte fields empty.
        super(DeviceSettings.DEFAULT_INSTANCE);
    }
}
