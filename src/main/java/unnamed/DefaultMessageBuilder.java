/*
 * Builder for DefaultMessage that starts from its shared immutable default instance and adds no
 * setters.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class DefaultMessageBuilder extends GeneratedMessageLite.Builder<DefaultMessage, DefaultMessageBuilder> implements MessageLiteOrBuilder {
   public DefaultMessageBuilder() {
      super(DefaultMessage.DEFAULT_INSTANCE);
   }
}
