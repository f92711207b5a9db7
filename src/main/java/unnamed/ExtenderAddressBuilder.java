/*
 * Builds ExtenderAddressMessage values; each setter calls copyOnWrite before touching the
 * instance, so the frozen shared default is never written.
 */
package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ExtenderAddressBuilder extends GeneratedMessageLite.Builder<ExtenderAddressMessage, ExtenderAddressBuilder> implements MessageLiteOrBuilder {
   public ExtenderAddressBuilder() {
      super(ExtenderAddressMessage.DEFAULT_INSTANCE);
   }

   public final ExtenderAddressBuilder setAddress(DeviceInfoValidationLevel level) {
      this.copyOnWrite();
      this.instance.address = level.number;
      return this;
   }

   public final void setPayload(ByteString payload) {
      this.copyOnWrite();
      // Throws NullPointerException for a null payload, so the field is left unchanged.
      payload.getClass();
      this.instance.payload = payload;
   }
}
