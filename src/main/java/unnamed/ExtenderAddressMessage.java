/*
 * Holds a two-field protobuf lite message: an enum-coded address as field 1 and a byte payload as
 * field 2. writeTo and getSerializedSize both skip fields left at 0 or empty, so they must stay in
 * step or the size will not match the bytes written. dynamicMethod is the entry the protobuf
 * runtime calls for merging, stream parsing, building and parser lookup, and it fills the same
 * public fields the builder sets.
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

public final class ExtenderAddressMessage extends GeneratedMessageLite<ExtenderAddressMessage, ExtenderAddressBuilder> implements MessageLiteOrBuilder {
   /**
    * Shared empty message, frozen in the static block; builders start from it and the parser is
    * built around it.
    */
   public static final ExtenderAddressMessage DEFAULT_INSTANCE;
   /**
    * Created lazily in GET_PARSER; volatile so a thread that reads it as non-null sees a fully
    * built parser.
    */
   public static volatile GeneratedMessageLite.DefaultInstanceBasedParser PARSER;
   public int address;
   public ByteString payload = ByteString.EMPTY;

   static {
      DEFAULT_INSTANCE = new ExtenderAddressMessage();
      DEFAULT_INSTANCE.makeImmutable();
   }

   public static ExtenderAddressMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   /**
    * Fields go out in number order; a zero address or empty payload produces no bytes at all.
    */
   public final void writeTo(CodedOutputStream output) throws IOException {
      int address = this.address;
      if(address != 0) {
         output.writeEnum(1, address);
      }

      if(!this.payload.isEmpty()) {
         output.writeBytes(2, this.payload);
      }

   }

   public final int getSerializedSize() {
      // -1 means not yet computed; once stored, later calls return the cached size without looking
      // at the fields again.
      int memoizedSize = super.memoizedSerializedSize;
      if(memoizedSize != -1) {
         return memoizedSize;
      } else {
         int size = 0;
         int address = this.address;
         if(address != 0) {
            // Example: address 3 costs one tag byte plus one varint byte, 2 bytes; a 5-byte
            // payload adds tag, length and data, 7 bytes, for 9 in all.
            size = CodedOutputStream.computeEnumSize(1, address);
         }

         if(!this.payload.isEmpty()) {
            size += CodedOutputStream.computeBytesSize(2, this.payload);
         }

         super.memoizedSerializedSize = size;
         return size;
      }
   }

   public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      // Each field goes to the visitor with a flag per side saying whether it is set, and the
      // visitor's return value replaces this message's field.
      case VISIT:
         GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor)arg0;
         ExtenderAddressMessage other = (ExtenderAddressMessage)arg1;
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

         this.address = visitor.visitInt(hasThisAddress, thisAddress, hasOtherAddress, otherAddress);
         ByteString thisPayload = this.payload;
         ByteString empty = ByteString.EMPTY;
         boolean hasThisPayload;
         // Compares by reference with ByteString.EMPTY, so a separate zero-length payload counts
         // as set here.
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
         GeneratedMessageLite.MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
         return this;
      case MERGE_FROM_STREAM:
         CodedInputStream input = (CodedInputStream)arg0;
         ExtensionRegistryLite registry = (ExtensionRegistryLite)arg1;

         boolean done = false;
         // Reads tags until readTag returns 0 at end of input or skipField reports an end-group
         // tag; a field seen twice keeps its last value.
         while(!done) {
            try {
               int tag = input.readTag();
               if(tag != 0) {
                  // A tag is the field number shifted left 3 plus the wire type: 8 is field 1 as a
                  // varint, 18 is field 2 length-delimited (2 << 3 | 2).
                  if(tag == 8) {
                     this.address = input.readEnum();
                  } else if(tag == 18) {
                     this.payload = input.readBytes();
                  } else {
                     // Any other field is skipped and not kept.
                     done = !input.skipField(tag);
                  }
               } else {
                  done = true;
               }
            } catch (InvalidProtocolBufferException e) {
               // Attaches the partly filled message and rethrows unchecked; plain IO errors below
               // are first turned into an InvalidProtocolBufferException.
               throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (IOException e) {
               throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
            }
         }

         return DEFAULT_INSTANCE;
      case NEW_BUILDER:
         return new ExtenderAddressBuilder();
      case MAKE_IMMUTABLE:
         return null;
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case IS_INITIALIZED:
         return DEFAULT_INSTANCE;
      case NEW_MUTABLE_INSTANCE:
         return new ExtenderAddressMessage();
      case GET_PARSER:
         // The unlocked check skips the lock once the parser exists; the check inside the lock
         // stops two threads from each building one.
         if(PARSER == null) {
            Class lock = ExtenderAddressMessage.class;
            synchronized(ExtenderAddressMessage.class) {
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
}
