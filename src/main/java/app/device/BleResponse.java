/*
 * Carries one protocol frame as a protobuf-lite message. writeTo and getSerializedSize test the
 * same fields in the same order, so the cached size matches the bytes written, and the size is
 * computed once and then cached. dynamicMethod is the entry point the protobuf runtime calls:
 * MERGE_FROM_STREAM fills this instance from bytes, VISIT merges another instance in, and
 * GET_PARSER lazily builds a parser around DEFAULT_INSTANCE, which parseFrom uses as its
 * prototype.
 */
package app.device;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;

/**
 * One frame of the device protocol, a request or its reply: mode (1), count (2), which pairs a
 * reply with its request, then a oneof of the request's command (3) and the reply's return code
 * (4), and the payload (5). Zero or empty values count as unset and are never written.
 */
public final class BleResponse extends GeneratedMessageLite<BleResponse, DeviceRequestBuilder>
        implements MessageLiteOrBuilder {
    public static final BleResponse DEFAULT_INSTANCE;
    /**
     * Built lazily at GET_PARSER under a double-checked lock; volatile makes the assigned parser
     * visible to other threads.
     */
    public static volatile DefaultInstanceBasedParser<BleResponse> PARSER;
    public int mode_;
    public int count_;
    // 0 when neither member of the oneof is set, else the field number of the one that is.
    public int commandCase_;
    /**
     * Holds a boxed Integer for whichever oneof member commandCase_ names; getReturnCode, writeTo
     * and getSerializedSize cast it back.
     */
    public Object command_;
    public ByteString payload_ = ByteString.EMPTY;

    public BleResponse() {
    }

    public static BleResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static BleResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public final int id() {
        return count_;
    }

    public final ByteString payload() {
        return payload_;
    }

    public final ByteString getPayload() {
        return payload_;
    }

    /**
     * RETURN_CODE_UNDEFINED unless the oneof holds a return code; UNRECOGNIZED for an unknown one.
     */
    public final ReturnCode getReturnCode() {
        if (commandCase_ != 4) {
            return ReturnCode.RETURN_CODE_UNDEFINED;
        }
        // The check above means command_ holds the reply's return code number here.
        int number = (Integer) command_;
        // Linear search over the constants by number; a number that no constant carries falls
        // through to UNRECOGNIZED.
        for (ReturnCode code : ReturnCode.values()) {
            if (code.number == number) {
                return code;
            }
        }
        return ReturnCode.UNRECOGNIZED;
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        if (mode_ != 0) {
            output.writeEnum(1, mode_);
        }
        if (count_ != 0) {
            output.writeUInt32(2, count_);
        }
        if (commandCase_ != 0) {
            // The field number written is commandCase_ itself, so a command goes out as field 3
            // and a return code as field 4.
            output.writeEnum(commandCase_, (Integer) command_);
        }
        if (!payload_.isEmpty()) {
            output.writeBytes(5, payload_);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size;
        // -1 means the size has not been computed yet; after the first call the cached value is
        // returned, so fields changed later are not reflected in it.
        if ((size = super.memoizedSerializedSize) != -1) {
            return size;
        }
        size = 0;
        if (mode_ != 0) {
            size += CodedOutputStream.computeEnumSize(1, mode_);
        }
        if (count_ != 0) {
            size += CodedOutputStream.computeUInt32Size(2, count_);
        }
        if (commandCase_ != 0) {
            size += CodedOutputStream.computeEnumSize(commandCase_, (Integer) command_);
        }
        if (!payload_.isEmpty()) {
            size += CodedOutputStream.computeBytesSize(5, payload_);
        }
        super.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final Object dynamicMethod(
            MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new BleResponse();
            case NEW_BUILDER:
                return new DeviceRequestBuilder();
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (BleResponse.class) {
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
                BleResponse other = (BleResponse) arg1;
                mode_ = visitor.visitInt(mode_ != 0, mode_, other.mode_ != 0, other.mode_);
                count_ = visitor.visitInt(count_ != 0, count_, other.count_ != 0, other.count_);
                // If the other message has no oneof member set, this one's command is kept;
                // otherwise the visitor is told whether both sides hold the same member.
                if (other.commandCase_ == 0) {
                    visitor.visitOneofNotSet(commandCase_ != 0);
                } else {
                    command_ = visitor.visitOneofInt(
                            commandCase_ == other.commandCase_, command_, other.command_);
                }
                payload_ = visitor.visitByteString(payload_ != ByteString.EMPTY, payload_,
                        other.payload_ != ByteString.EMPTY, other.payload_);
                // Only a merge adopts the other message's case, so commandCase_ stays in step with
                // the merged command_.
                if (visitor == MergeFromVisitor.INSTANCE && other.commandCase_ != 0) {
                    commandCase_ = other.commandCase_;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is the field number shifted left by three plus the wire type: 8 is
                        // field 1 and 16 is field 2 as varints, 42 is field 5 (5 << 3 | 2) as
                        // length-delimited bytes, and 0 marks the end of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                mode_ = input.readEnum();
                                break;
                            case 16:
                                count_ = input.readUInt32();
                                break;
                            // Tags 24 and 32 are fields 3 and 4 as varints: either one sets the
                            // oneof and replaces the other.
                            case 24:
                            case 32:
                                // Shifting the wire type off gives the field number: 24 >>> 3 is 3
                                // and 32 >>> 3 is 4.
                                commandCase_ = tag >>> 3;
                                command_ = input.readEnum();
                                break;
                            case 42:
                                payload_ = input.readBytes();
                                break;
                            default:
                                // Unknown fields are skipped; skipField returns false at an
                                // end-group tag, which ends the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors leave as unchecked exceptions that carry this partly filled
                        // message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(
                                        this));
                    }
                }
                // The fields were filled into this instance in place; what is returned here is
                // DEFAULT_INSTANCE.
                return DEFAULT_INSTANCE;
        }
        throw new UnsupportedOperationException();
    }

    static {
        DEFAULT_INSTANCE = new BleResponse();
        // The shared prototype used by parseFrom and getDefaultInstance is marked immutable once
        // built.
        DEFAULT_INSTANCE.makeImmutable();
    }
}
