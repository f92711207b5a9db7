/*
 * Builder for ByteStringPair seeded with its shared default instance; it defines no field setters
 * of its own.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ByteStringPairBuilder extends GeneratedMessageLite.Builder<ByteStringPair, ByteStringPairBuilder>
        implements MessageLiteOrBuilder {
    public ByteStringPairBuilder() {
        super(ByteStringPair.DEFAULT_INSTANCE);
    }
}
