/*
 * Protocol Buffers lite message with two byte-string fields, numbers 10 and 11. parseFromBytes
 * hands the shared default instance to the library, which then drives dynamicMethod to create a
 * fresh instance and fill it from the stream. writeTo and getSerializedSize walk the fields in the
 * same order under the same non-empty test, so the computed size matches the bytes written.
 * ByteStringPairBuilder starts from the same default instance.
 */
package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite.MethodToInvoke;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;

public final class ByteStringPair
        extends GeneratedMessageLite<ByteStringPair, ByteStringPairBuilder>
        implements MessageLiteOrBuilder
{
    /**
     * Wire field 10. An empty value means unset and is neither written nor counted.
     */
    public ByteString firstBytes; // 10
    public ByteString secondBytes;
    /**
     * Shared instance built and made immutable in the static block. Parsers, builders and the
     * GET_DEFAULT_INSTANCE case all start from it.
     */
    public static final ByteStringPair DEFAULT_INSTANCE;
    /**
     * Created lazily by GET_PARSER. It is volatile so the double-checked lock publishes a fully
     * built parser to other threads.
     */
    public static volatile GeneratedMessageLite.DefaultInstanceBasedParser parser;

    public static ByteStringPair parseFromBytes(ByteString data) throws InvalidProtocolBufferException {
        // The bytes are read through the MERGE_FROM_STREAM case below, and malformed input
        // surfaces as InvalidProtocolBufferException.
        return (ByteStringPair) GeneratedMessageLite.parseFrom(ByteStringPair.DEFAULT_INSTANCE, data);
    }

    public final ByteString getFirstBytes() {
        return this.firstBytes;
    }

    public final ByteString getSecondBytes() {
        return this.secondBytes;
    }

    public final void writeTo(CodedOutputStream output) throws IOException {
        int number;
        // An empty field is skipped entirely, so a message with both fields empty serializes to
        // zero bytes.
        if (!this.firstBytes.isEmpty()) {
            number = 10; // first_bytes
            output.writeBytes(number, this.firstBytes);
        }

        if (!this.secondBytes.isEmpty()) {
            number = 11; // second_bytes
            output.writeBytes(number, this.secondBytes);
        }

    }


    public final int getSerializedSize() {
        // -1 marks the size as not yet computed; any other value is the cached result of an
        // earlier call.
        int value = super.memoizedSerializedSize;
        if (value != -1) {
            return value;
        }

        int resultSize = 0;
        if (!this.firstBytes.isEmpty()) {
            value = 10; // firstBytes
            // Each field costs a tag, a length varint and the payload. For example, 3 bytes in
            // field 10 give 1 + 1 + 3 = 5 bytes.
            resultSize += CodedOutputStream.computeBytesSize(value, this.firstBytes);
        }

        if (!this.secondBytes.isEmpty()) {
            value = 11; // secondBytes
            resultSize += CodedOutputStream.computeBytesSize(value, this.secondBytes);
        }

        super.memoizedSerializedSize = resultSize;
        return resultSize;
    }


    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {

        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ByteStringPair();
            case IS_INITIALIZED:
                return ByteStringPair.DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new ByteStringPairBuilder();
            case VISIT:
                Visitor visitor = (Visitor)arg0;
                ByteStringPair other = (ByteStringPair) arg1;

                // Presence is tested by identity with ByteString.EMPTY, not by isEmpty. The
                // visitor then picks the resulting value from both sides and their presence flags.
                boolean hasThisVar = this.firstBytes != ByteString.EMPTY;
                boolean hasOVar = other.firstBytes != ByteString.EMPTY;

                this.firstBytes = visitor.visitByteString(hasThisVar, this.firstBytes, hasOVar, other.firstBytes);

                // ---------------------------------

                hasThisVar = this.secondBytes != ByteString.EMPTY;
                hasOVar = other.secondBytes != ByteString.EMPTY;

                this.secondBytes = visitor.visitByteString(hasThisVar, this.secondBytes, hasOVar, other.secondBytes);

                MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream)arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite)arg1;
                boolean done = false;

                // Reads tag by tag until tag 0 or a tag that skipField declines. A field seen
                // twice keeps its last value.
                while(!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                // end of input, stops the loop
                                done = true;
                                break;
                            // 82 is field 10 shifted left by 3 with wire type 2
                            // (length-delimited); 90 below is field 11 formed the same way.
                            case 82:
                                this.firstBytes = input.readBytes();
                                break;

                            case 90:
                                this.secondBytes = input.readBytes();
                                break;

                            default:
                                // Unknown fields are skipped. skipField returns false for an
                                // end-group tag, which also ends this message.
                                if (input.skipField(tag)) {
                                    break;
                                }

                                done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Both failure kinds are rethrown unchecked and carry the partly filled
                        // message as the unfinished message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
                    }
                }
                // falls through: merging returns the default instance

            case GET_DEFAULT_INSTANCE:
                return ByteStringPair.DEFAULT_INSTANCE;
            case GET_PARSER:
                // The class lock is taken only while no parser exists, so at most one parser is
                // ever created.
                if(parser == null) {
                    synchronized(ByteStringPair.class) {
                        if(parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(ByteStringPair.DEFAULT_INSTANCE);
                        }
                    }
                }

                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public ByteStringPair() {
        // Starting both fields at ByteString.EMPTY keeps the isEmpty and identity checks above
        // away from null.
        this.firstBytes = ByteString.EMPTY;
        this.secondBytes = ByteString.EMPTY;
    }

    static {
        ByteStringPair instance = new ByteStringPair();
        DEFAULT_INSTANCE = instance;
        instance.makeImmutable();
    }
}
