/*
 * Wraps a single string as protobuf field 1, with hand-written encoding, size counting and
 * decoding. fromByteString parses bytes through the shared parser. dynamicMethod answers the
 * protobuf runtime's requests for new instances, builders, the parser, merging and stream reads.
 * An empty string counts as unset, so it is neither written nor included in the size.
 */
package app.device;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;

/**
 * <code>StringMessage</code> is a helper message that wraps a
 * String.
 * To decode the payload byte string use the <code>fromByteString</code>-Method.
 * To get the decoded string, use <code>getValue</code>
 */
public final class StringMessage extends GeneratedMessageLite<StringMessage, StringMessageBuilder>
        implements MessageLiteOrBuilder {
    public static final StringMessage DEFAULT_INSTANCE;
    /**
     * Created lazily in GET_PARSER with double-checked locking; volatile makes the finished parser
     * visible to other threads.
     */
    public static volatile DefaultInstanceBasedParser<StringMessage> PARSER;
    public String value = "";


    public StringMessage() {
    }

    /**
     * Decode a byte string into a StringMessage.
     *
     * @param bs - byte-buffer
     * @return StringMessage (message string can be read out using the
     * <code>getValue</code>-Method)
     * @throws InvalidProtocolBufferException if parsing fails
     */
    public static StringMessage fromByteString(ByteString bs) throws InvalidProtocolBufferException {
        // Parses into a new message based on the immutable DEFAULT_INSTANCE, which is left
        // unchanged.
        return parseFrom(DEFAULT_INSTANCE, bs);
    }

    public final String getValue() {
        return value;
    }


    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        if (!value.isEmpty()) {
            output.writeString(1, value);
        }
    }


    @Override
    public final int getSerializedSize() {
        int size;
        // -1 means the size has not been computed yet. The cached value is only correct while
        // value does not change after the first call.
        if ((size = super.memoizedSerializedSize) != -1) {
            return size;
        }
        size = 0;
        if (!value.isEmpty()) {
            // For "hi" this is 1 tag byte, 1 length byte and 2 data bytes, which makes 4.
            size += CodedOutputStream.computeStringSize(1, value);
        }
        super.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final Object dynamicMethod(
            MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new StringMessage();
            case NEW_BUILDER:
                return new StringMessageBuilder();
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (StringMessage.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case VISIT:
                Visitor visitor = (Visitor) arg0;
                StringMessage other = (StringMessage) arg1;
                // The flags report whether each side has a non-empty value; the visitor uses them
                // to pick the result.
                value = visitor.visitString(!value.isEmpty(), value,
                        !other.value.isEmpty(), other.value);
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // readTag returns 0 at the end of the input, which ends the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tag 10 is field 1 (1 shifted left by 3, which is 8) plus wire type 2
                            // for length-delimited data. The bytes must be valid UTF-8.
                            case 10:
                                value = input.readStringRequireUtf8();
                                break;
                            default:
                                // Unknown fields are skipped. skipField returns false on an
                                // end-group tag, which stops the read.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors are wrapped in a RuntimeException with the partly read
                        // message attached, so the caller can see what was decoded before the
                        // failure.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(
                                        this));
                    }
                }
                return DEFAULT_INSTANCE;
        }
        throw new UnsupportedOperationException();
    }

    static {
        // Frozen once at class load; it serves as the empty value and as the base for parsing and
        // building.
        DEFAULT_INSTANCE = new StringMessage();
        DEFAULT_INSTANCE.makeImmutable();
    }
}
