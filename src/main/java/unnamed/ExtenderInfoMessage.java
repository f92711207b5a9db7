/*
 * Holds a four-field protobuf lite message: two unsigned 32-bit values as fields 1 and 2, a byte
 * payload as field 3 and an enum-coded address as field 4. Serialization and size computation walk
 * the fields in that order and skip zero or empty ones, and parsing fills the same public fields
 * by tag. parseFrom is the static route from raw bytes to a message, while the runtime drives
 * merging, building and parser creation through dynamicMethod.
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

public final class ExtenderInfoMessage extends GeneratedMessageLite<ExtenderInfoMessage, ExtenderInfoBuilder> implements MessageLiteOrBuilder {
   public static final ExtenderInfoMessage DEFAULT_INSTANCE;
   /**
    * Created on the first GET_PARSER request; volatile so a non-null read sees a fully constructed
    * parser.
    */
   public static volatile GeneratedMessageLite.DefaultInstanceBasedParser PARSER;
   public int address;
   public int firstValue;
   /**
    * Defaults to the shared empty ByteString, never null; an empty payload is not serialized.
    */
   public ByteString payload = ByteString.EMPTY;
   public int secondValue;

   static {
      DEFAULT_INSTANCE = new ExtenderInfoMessage();
      DEFAULT_INSTANCE.makeImmutable();
   }

   /**
    * Fields go out in number order 1 to 4, so address is written last even though it is declared
    * first; zero values and an empty payload are omitted.
    */
   public final void writeTo(CodedOutputStream output) throws IOException {
      int firstValue = this.firstValue;
      if(firstValue != 0) {
         // writeUInt32 treats the int as unsigned, so a negative firstValue goes out as a 5-byte
         // varint.
         output.writeUInt32(1, firstValue);
      }

      int secondValue = this.secondValue;
      if(secondValue != 0) {
         output.writeUInt32(2, secondValue);
      }

      if(!this.payload.isEmpty()) {
         output.writeBytes(3, this.payload);
      }

      int address = this.address;
      if(address != 0) {
         output.writeEnum(4, address);
      }

   }

   public final int getSerializedSize() {
      int memoizedSize = super.memoizedSerializedSize;
      // -1 marks an uncomputed size; the first call caches the sum and later calls reuse it
      // without reading the fields.
      if(memoizedSize != -1) {
         return memoizedSize;
      } else {
         int size = 0;
         int firstValue = this.firstValue;
         if(firstValue != 0) {
            // Example: firstValue 300 takes a tag byte and a two-byte varint, 3 bytes; secondValue
            // 1 adds 2; a 4-byte payload adds 6; address 2 adds 2; total 13.
            size = CodedOutputStream.computeUInt32Size(1, firstValue);
         }

         int secondValue = this.secondValue;
         if(secondValue != 0) {
            size += CodedOutputStream.computeUInt32Size(2, secondValue);
         }

         if(!this.payload.isEmpty()) {
            size += CodedOutputStream.computeBytesSize(3, this.payload);
         }

         int address = this.address;
         if(address != 0) {
            size += CodedOutputStream.computeEnumSize(4, address);
         }

         super.memoizedSerializedSize = size;
         return size;
      }
   }

   public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      // Merges field by field in number order; a field counts as set when it is non-zero, or for
      // the payload when it is a different object from ByteString.EMPTY.
      case VISIT:
         GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor)arg0;
         ExtenderInfoMessage other = (ExtenderInfoMessage)arg1;
         int thisFirst = this.firstValue;
         boolean hasThisFirst;
         if(thisFirst != 0) {
            hasThisFirst = true;
         } else {
            hasThisFirst = false;
         }

         int otherFirst = other.firstValue;
         boolean hasOtherFirst;
         if(otherFirst != 0) {
            hasOtherFirst = true;
         } else {
            hasOtherFirst = false;
         }

         this.firstValue = visitor.visitInt(hasThisFirst, thisFirst, hasOtherFirst, otherFirst);
         int thisSecond = this.secondValue;
         boolean hasThisSecond;
         if(thisSecond != 0) {
            hasThisSecond = true;
         } else {
            hasThisSecond = false;
         }

         int otherSecond = other.secondValue;
         boolean hasOtherSecond;
         if(otherSecond != 0) {
            hasOtherSecond = true;
         } else {
            hasOtherSecond = false;
         }

         this.secondValue = visitor.visitInt(hasThisSecond, thisSecond, hasOtherSecond, otherSecond);
         ByteString thisPayload = this.payload;
         ByteString empty = ByteString.EMPTY;
         boolean hasThisPayload;
         if(thisPayload != empty) {
            hasThisPayload = true;
         } else {
            hasThisPayload = false;
         }

         ByteString otherPayload = other.payload;
         boolean hasOtherPayload;
         if(otherPayload != empty) {
            hasOtherPayload = true;
         } else {
            hasOtherPayload = false;
         }

         this.payload = visitor.visitByteString(hasThisPayload, thisPayload, hasOtherPayload, otherPayload);
         int thisAddress = this.address;
         boolean hasThisAddress;
         if(thisAddress != 0) {
            hasThisAddress = true;
         } else {
            hasThisAddress = false;
         }

         int otherAddress = other.address;
         boolean hasOtherAddress;
         if(otherAddress != 0) {
            hasOtherAddress = true;
         } else {
            hasOtherAddress = false;
         }

         // Address is handled last to match its field number 4, not its declaration order.
         this.address = visitor.visitInt(hasThisAddress, thisAddress, hasOtherAddress, otherAddress);
         GeneratedMessageLite.MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
         return this;
      case MERGE_FROM_STREAM:
         CodedInputStream input = (CodedInputStream)arg0;
         ExtensionRegistryLite registry = (ExtensionRegistryLite)arg1;

         boolean done = false;
         // Loops until readTag gives 0 at end of input or skipField hits an end-group tag; a
         // repeated tag overwrites the earlier value.
         while(!done) {
            try {
               int tag = input.readTag();
               if(tag != 0) {
                  // Tags are field number shifted left 3 plus wire type: 8, 16 and 32 are fields
                  // 1, 2 and 4 as varints, and 26 is field 3 length-delimited (3 << 3 | 2).
                  if(tag == 8) {
                     this.firstValue = input.readUInt32();
                  } else if(tag == 16) {
                     this.secondValue = input.readUInt32();
                  } else if(tag == 26) {
                     this.payload = input.readBytes();
                  } else if(tag == 32) {
                     this.address = input.readEnum();
                  } else {
                     // Any other tag is skipped and its data is not kept.
                     done = !input.skipField(tag);
                  }
               } else {
                  done = true;
               }
            } catch (InvalidProtocolBufferException e) {
               // The exception carries this partly filled message; IO failures are recast as
               // InvalidProtocolBufferException first, and both leave as unchecked
               // RuntimeException.
               throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (IOException e) {
               throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
            }
         }

         return DEFAULT_INSTANCE;
      case NEW_BUILDER:
         return new ExtenderInfoBuilder();
      case MAKE_IMMUTABLE:
         return null;
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case IS_INITIALIZED:
         return DEFAULT_INSTANCE;
      case NEW_MUTABLE_INSTANCE:
         return new ExtenderInfoMessage();
      case GET_PARSER:
         // Builds the parser at most once: the unlocked check is the fast path, and the check
         // inside the class lock stops a second construction.
         if(PARSER == null) {
            Class lock = ExtenderInfoMessage.class;
            synchronized(ExtenderInfoMessage.class) {
               if(PARSER == null) {
                  PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
               }
            }
         }

         return PARSER;
      default:
         throw new UnsupportedOperationException();
      }
   }

   /**
    * Parses one complete serialized message from data with DEFAULT_INSTANCE as the prototype;
    * malformed bytes surface as InvalidProtocolBufferException.
    */
   public static ExtenderInfoMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (ExtenderInfoMessage)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }
}
