/*
 * Builder for ExtenderInfoMessage that starts from its shared immutable default instance and adds
 * no setters.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ExtenderInfoBuilder extends GeneratedMessageLite.Builder<ExtenderInfoMessage, ExtenderInfoBuilder> implements MessageLiteOrBuilder {
   public ExtenderInfoBuilder() {
      super(ExtenderInfoMessage.DEFAULT_INSTANCE);
   }
}
