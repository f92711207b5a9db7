/*
 * Builds LongMessage values; setLongValue copies the instance away from the shared default before
 * writing, then stores the long and sets valueCase to 1 alongside it.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class LongMessageBuilder extends GeneratedMessageLite.Builder<LongMessage, LongMessageBuilder> implements MessageLiteOrBuilder {
   public LongMessageBuilder() {
      super(LongMessage.DEFAULT_INSTANCE);
   }

   public final LongMessageBuilder setLongValue(long value) {
      this.copyOnWrite();
      LongMessage message = this.instance;
      message.valueCase = 1;
      message.value = value;
      return this;
   }
}
