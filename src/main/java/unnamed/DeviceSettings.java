/*
 * Protocol Buffers lite message holding four enum-coded integers (fields 1 to 4) and two byte
 * strings (fields 10 and 11). Zero integers and empty byte strings count as unset and are left out
 * of both serialization and size computation. dynamicMethod is the hook the library calls to
 * create instances and builders, merge two messages, read fields from a stream and hand out the
 * lazily built parser. The static block creates the shared default instance that
 * getDefaultInstance, DeviceSettingsBuilder and the parser all start from.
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

public final class DeviceSettings extends GeneratedMessageLite<DeviceSettings, DeviceSettingsBuilder> implements MessageLiteOrBuilder{
    /**
     * Fields 1 to 4 hold raw enum numbers. 0 means unset, so a field set to 0 never reaches the
     * wire.
     */
    public int firstMode; // 1
    public int secondMode;
    public int thirdMode;
    public int fourthMode;
    /**
     * Field 10; empty means unset.
     */
    public ByteString firstBytes; // 10
    /**
     * Field 11; empty means unset.
     */
    public ByteString secondBytes;
    public static final DeviceSettings DEFAULT_INSTANCE;
    /**
     * Built lazily under the class lock in GET_PARSER, and volatile for safe publication.
     */
    public static volatile GeneratedMessageLite.DefaultInstanceBasedParser parser;

    public final void writeTo(CodedOutputStream output) throws IOException {
        int number;

        // Fields are written in ascending number order, integers first and then bytes.
        // getSerializedSize applies the same tests, so the counted size equals the bytes written.
        int modeId = this.firstMode;
        if (modeId != 0) {
            number = 1; // first_mode
            // writeEnum emits the tag and then the value as a varint. For example, firstMode 1
            // yields byte 8 followed by byte 1.
            output.writeEnum(number, modeId);
        }

        modeId = this.secondMode;
        if (modeId != 0) {
            number = 2; // second_mode
            output.writeEnum(number, modeId);
        }

        modeId = this.thirdMode;
        if (modeId != 0) {
            number = 3; // third_mode
            output.writeEnum(number, modeId);
        }

        modeId = this.fourthMode;
        if (modeId != 0) {
            number = 4; // fourth_mode
            output.writeEnum(number, modeId);
        }

        // bytes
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
        int memoSize = super.memoizedSerializedSize;
        // -1 means the size has not been computed yet; otherwise the earlier result is reused
        // without walking the fields.
        if (memoSize != -1) {
            return memoSize;
        }


        int resultSize = 0;

        int modeId = this.firstMode;
        if (modeId != 0) {
            int fieldNumber = 1; // first_mode
            // The size is the tag plus the varint value. For firstMode 1 that is 1 + 1 = 2 bytes,
            // while a negative value takes the 10-byte varint form, giving 11.
            resultSize += CodedOutputStream.computeEnumSize(fieldNumber, modeId);
        }

        modeId = this.secondMode;
        if (modeId != 0) {
            int fieldNumber = 2; // second_mode
            resultSize += CodedOutputStream.computeEnumSize(fieldNumber, modeId);
        }

        modeId = this.thirdMode;
        if (modeId != 0) {
            int fieldNumber = 3; // third_mode
            resultSize += CodedOutputStream.computeEnumSize(fieldNumber, modeId);
        }

        modeId = this.fourthMode;
        if (modeId != 0) {
            int fieldNumber = 4; // fourth_mode
            resultSize += CodedOutputStream.computeEnumSize(fieldNumber, modeId);
        }

        if (!this.firstBytes.isEmpty()) {
            int fieldNumber = 10; // first_bytes
            // The size is the tag, the length varint and the payload. A 200-byte value costs 1 + 2
            // + 200 = 203 bytes.
            resultSize += CodedOutputStream.computeBytesSize(fieldNumber, this.firstBytes);
        }

        if (!this.secondBytes.isEmpty()) {
            int fieldNumber = 11; // second_bytes
            resultSize += CodedOutputStream.computeBytesSize(fieldNumber, this.secondBytes);
        }

        // Cached so the next call returns at once.
        super.memoizedSerializedSize = resultSize;
        return resultSize;
    }

    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {

        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new DeviceSettings();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new DeviceSettingsBuilder();
            case VISIT:
                Visitor visitor = (Visitor) arg0;
                DeviceSettings other = (DeviceSettings) arg1;

                // int
                // ---------------------------------
                int fieldInt = this.firstMode;
                // A field counts as present when it is non-zero. The visitor returns the value to
                // keep, based on this side, the other side and their flags.
                boolean hasThisField = fieldInt != 0;

                int fieldIntOther = other.firstMode;
                boolean hasOtherField = fieldIntOther != 0;

                this.firstMode = visitor.visitInt(hasThisField, fieldInt, hasOtherField, fieldIntOther);

                // ---------------------------------
                fieldInt = this.secondMode;
                hasThisField = fieldInt != 0;

                fieldIntOther = other.secondMode;
                hasOtherField = fieldIntOther != 0;

                this.secondMode = visitor.visitInt(hasThisField, fieldInt, hasOtherField, fieldIntOther);

                // ---------------------------------
                fieldInt = this.thirdMode;
                hasThisField = fieldInt != 0;

                fieldIntOther = other.thirdMode;
                hasOtherField = fieldIntOther != 0;

                this.thirdMode = visitor.visitInt(hasThisField, fieldInt, hasOtherField, fieldIntOther);

                // ---------------------------------
                fieldInt = this.fourthMode;
                hasThisField = fieldInt != 0;

                fieldIntOther = other.fourthMode;
                hasOtherField = fieldIntOther != 0;

                this.fourthMode = visitor.visitInt(hasThisField, fieldInt, hasOtherField, fieldIntOther);

                // ---------------------------------

                hasThisField = this.firstBytes != ByteString.EMPTY;
                hasOtherField = other.firstBytes != ByteString.EMPTY;

                this.firstBytes = visitor.visitByteString(hasThisField, this.firstBytes, hasOtherField, other.firstBytes);

                // ---------------------------------

                hasThisField = this.secondBytes != ByteString.EMPTY;
                hasOtherField = other.secondBytes != ByteString.EMPTY;

                this.secondBytes = visitor.visitByteString(hasThisField, this.secondBytes, hasOtherField, other.secondBytes);

                MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                // Returns this message, which now holds the values the visitor chose.
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream)arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite)arg1;
                boolean done = false;

                // Loops until tag 0 or a tag that skipField will not skip. A field seen twice
                // keeps its last value.
                while(!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                // end of input, stops the loop
                                done = true;
                                break;
                            // Tags 8, 16, 24 and 32 are field numbers 1 to 4 shifted left by 3
                            // with wire type 0 (varint).
                            case 8: // first_mode
                                // readEnum stores the raw number with no check against a known set
                                // of values, so unlisted numbers are kept as read.
                                this.firstMode = input.readEnum();
                                break;
                            case 16: // second_mode
                                this.secondMode = input.readEnum();
                                break;
                            case 24: // third_mode
                                this.thirdMode = input.readEnum();
                                break;
                            case 32: // fourth_mode
                                this.fourthMode = input.readEnum();
                                break;

                            // 82 = (10 << 3) | 2, a length-delimited field 10; 90 is field 11
                            // formed the same way.
                            case 82: // first_bytes
                                this.firstBytes = input.readBytes();
                                break;

                            case 90: // second_bytes
                                this.secondBytes = input.readBytes();
                                break;


                            default:
                                // Unknown fields are skipped. skipField returns false on an
                                // end-group tag, which ends the loop.
                                if (input.skipField(tag)) {
                                    break;
                                }

                                done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors leave as unchecked exceptions carrying the partly filled
                        // message. Plain IOExceptions are first turned into
                        // InvalidProtocolBufferException.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
                    }
                }
                // falls through: merging returns the default instance



            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking creates at most one parser, which all callers share.
                if(parser == null) {
                    synchronized(DeviceSettings.class) {
                        if(parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }

                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Returns the shared immutable default rather than a new empty message.
     */
    public static DeviceSettings getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public DeviceSettings() {
        // Byte fields start at ByteString.EMPTY so their isEmpty checks never meet null. The
        // integers default to 0, which means unset.
        this.firstBytes = ByteString.EMPTY;
        this.secondBytes = ByteString.EMPTY;
    }

    static {
        DeviceSettings instance = new DeviceSettings();
        DEFAULT_INSTANCE = instance;
        // Made immutable at once, since every builder, parser and default lookup shares this
        // object.
        instance.makeImmutable();
    }
}
