/*
 * Fills in the fields of a BleResponse message one setter at a time, and each setter returns the
 * builder so calls can be chained. Every setter calls copyOnWrite before it changes anything, so
 * an instance that was already built is never altered.
 */
package app.device;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class DeviceRequestBuilder extends GeneratedMessageLite.Builder<BleResponse, DeviceRequestBuilder>
        implements MessageLiteOrBuilder {

    public DeviceRequestBuilder() {
        super(BleResponse.DEFAULT_INSTANCE);
    }

    public final DeviceRequestBuilder clearMode() {
        copyOnWrite();
        // The mode is reset to 1, not to zero.
        instance.mode_ = 1;
        return this;
    }

    public final DeviceRequestBuilder setCount(int value) {
        copyOnWrite();
        instance.count_ = value;
        return this;
    }

    public final DeviceRequestBuilder setCommand(DeviceCommand value) {
        copyOnWrite();
        BleResponse message = instance;
        // Case 3 tells the message that the command slot holds the command's wire number, for
        // example 301 for DEVICE_CMD_REBOOT.
        message.commandCase_ = 3;
        message.command_ = value.number;
        return this;
    }

    public final DeviceRequestBuilder setPayload(
            ByteString value) {
        copyOnWrite();
        // A null payload is rejected with NullPointerException before the field is assigned.
        if (value == null) {
            throw new NullPointerException();
        }
        instance.payload_ = value;
        return this;
    }
}
