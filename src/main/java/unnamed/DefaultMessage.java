/*
 * Holds a code, an ExtenderAddr number and a text as a protobuf-lite message. writeTo and
 * getSerializedSize skip the same unset fields, so the cached size matches the bytes written.
 * Parsing through dynamicMethod's MERGE_FROM_STREAM fills this instance field by field. status
 * keeps the raw enum number and status() maps it to an ExtenderAddr only when read, so a non-zero
 * number with no constant is parsed and written back unchanged.
 */
package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;

/**
 * A code (uint32, field 1), an ExtenderAddr (enum, field 2) and a message (string, field 3). Zero
 * or empty values count as unset and are never written.
 */
public final class DefaultMessage extends GeneratedMessageLite<DefaultMessage, DefaultMessageBuilder>
        implements MessageLiteOrBuilder {
    public static final DefaultMessage DEFAULT_INSTANCE;
    public static volatile DefaultInstanceBasedParser<DefaultMessage> PARSER;
    public int code;
    /**
     * Raw enum number of field 2, kept as read even when no ExtenderAddr constant carries it.
     */
    public int status;
    /**
     * Starts as the empty string rather than null, so the isEmpty checks below work on a fresh
     * instance.
     */
    public String message = "";

    public DefaultMessage() {
    }

    public static DefaultMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public final int code() {
        return code;
    }

    /**
     * UNRECOGNIZED for a number with no constant.
     */
    public final ExtenderAddr status() {
        for (ExtenderAddr addr : ExtenderAddr.values()) {
            if (addr.number == status) {
                return addr;
            }
        }
        return ExtenderAddr.UNRECOGNIZED;
    }

    public final String message() {
        return message;
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        if (code != 0) {
            output.writeUInt32(1, code);
        }
        if (status != 0) {
            output.writeEnum(2, status);
        }
        if (!message.isEmpty()) {
            output.writeString(3, message);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size;
        // -1 marks a size not yet computed; once computed, the value is cached and returned as is.
        if ((size = super.memoizedSerializedSize) != -1) {
            return size;
        }
        size = 0;
        if (code != 0) {
            size += CodedOutputStream.computeUInt32Size(1, code);
        }
        if (status != 0) {
            size += CodedOutputStream.computeEnumSize(2, status);
        }
        if (!message.isEmpty()) {
            // computeStringSize counts the text's UTF-8 bytes plus their length prefix and the
            // tag.
            size += CodedOutputStream.computeStringSize(3, message);
        }
        super.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final Object dynamicMethod(
            MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new DefaultMessage();
            case NEW_BUILDER:
                return new DefaultMessageBuilder();
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (DefaultMessage.class) {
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
                DefaultMessage other = (DefaultMessage) arg1;
                // Each field counts as present when non-zero or non-empty, matching what writeTo
                // would write.
                code = visitor.visitInt(code != 0, code, other.code != 0, other.code);
                status = visitor.visitInt(status != 0, status, other.status != 0, other.status);
                message = visitor.visitString(!message.isEmpty(), message,
                        !other.message.isEmpty(), other.message);
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        // Tag 8 is field 1 and 16 is field 2 as varints; 26 is field 3 (3 << 3 |
                        // 2) as a length-delimited string.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                code = input.readUInt32();
                                break;
                            case 16:
                                status = input.readEnum();
                                break;
                            case 26:
                                // Bytes that are not valid UTF-8 throw
                                // InvalidProtocolBufferException, which the catch below wraps.
                                message = input.readStringRequireUtf8();
                                break;
                            default:
                                // An unknown field is skipped; false from skipField, at an
                                // end-group tag, ends parsing.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Rethrown unchecked, with the partly read message attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(
                                        this));
                    }
                }
                // The fields were read into this instance; DEFAULT_INSTANCE is only what is
                // returned.
                return DEFAULT_INSTANCE;
        }
        throw new UnsupportedOperationException();
    }

    static {
        DEFAULT_INSTANCE = new DefaultMessage();
        // The shared prototype for parseFrom is marked immutable once built.
        DEFAULT_INSTANCE.makeImmutable();
    }
}
