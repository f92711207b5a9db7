/*
 * Creates StringMessage instances, starting from the shared immutable empty StringMessage.
 */
package app.device;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class StringMessageBuilder extends GeneratedMessageLite.Builder<StringMessage, StringMessageBuilder> implements MessageLiteOrBuilder {

    public StringMessageBuilder() {
        super(StringMessage.DEFAULT_INSTANCE);
    }
}
