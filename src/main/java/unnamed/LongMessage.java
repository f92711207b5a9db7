/*
 * Wraps a single optional 64-bit value as a protobuf-lite message whose presence is tracked by
 * valueCase rather than by the value itself. writeTo and getSerializedSize act only when valueCase
 * is 1. Parsing field 1 sets the case and the value together, and VISIT merges another instance's
 * value in. DEFAULT_INSTANCE is built and frozen once and serves as the parser's prototype.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;

/**
 * A oneof whose long member is field 1 (case 1). valueCase is 0 while nothing is set.
 */
public final class LongMessage extends GeneratedMessageLite<LongMessage, LongMessageBuilder>
        implements MessageLiteOrBuilder {
    public static final LongMessage DEFAULT_INSTANCE;
    public static volatile DefaultInstanceBasedParser<LongMessage> PARSER;
    public int valueCase;
    /**
     * A boxed Long while valueCase is 1; writeTo and getSerializedSize cast it back.
     */
    public Object value;

    public LongMessage() {
    }

    public static LongMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // Presence comes from valueCase, so a set value of 0 is still written: tag byte 0x08 then
        // varint 0x00, two bytes.
        if (valueCase == 1) {
            output.writeInt64(1, (Long) value);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size;
        if ((size = super.memoizedSerializedSize) != -1) {
            return size;
        }
        size = 0;
        if (valueCase == 1) {
            // Int64 is written as a varint, so a negative value takes ten bytes plus one for the
            // tag, eleven in all, while 0 takes two.
            size += CodedOutputStream.computeInt64Size(1, (Long) value);
        }
        super.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final Object dynamicMethod(
            MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new LongMessage();
            case NEW_BUILDER:
                return new LongMessageBuilder();
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (LongMessage.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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
                LongMessage other = (LongMessage) arg1;
                // When the other message holds a long, the visitor is told whether this one holds
                // one too; with nothing set there, this one's value stays.
                if (other.valueCase == 1) {
                    value = visitor.visitOneofLong(valueCase == 1, value, other.value);
                } else {
                    visitor.visitOneofNotSet(valueCase != 0);
                }
                // Only a merge copies the case over, keeping valueCase in step with the merged
                // value.
                if (visitor == MergeFromVisitor.INSTANCE && other.valueCase != 0) {
                    valueCase = other.valueCase;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tag 8 is field 1 as a varint; reading it sets the case and the
                            // value, and a later repeat of the field replaces the earlier value.
                            case 8:
                                valueCase = 1;
                                value = input.readInt64();
                                break;
                            default:
                                // Unknown fields are skipped; an end-group tag makes skipField
                                // return false and stops the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped unchecked, with what was read so far attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(
                                        this));
                    }
                }
                // The value went into this instance; DEFAULT_INSTANCE is only the return value.
                return DEFAULT_INSTANCE;
        }
        throw new UnsupportedOperationException();
    }

    static {
        DEFAULT_INSTANCE = new LongMessage();
        DEFAULT_INSTANCE.makeImmutable();
    }
}
