/*
 * Enumerates extender addresses 1 through 10 plus an undefined value 0, each carrying its wire
 * number through getNumber; UNRECOGNIZED carries -1, which no other constant uses.
 */
package unnamed;

import com.google.protobuf.Internal;

public enum ExtenderAddr implements Internal.EnumLite {
   EXTENDER_ADDR_UNDEFINED(0),
   EXTENDER_ADDR_1(1),
   EXTENDER_ADDR_2(2),
   EXTENDER_ADDR_3(3),
   EXTENDER_ADDR_4(4),
   EXTENDER_ADDR_5(5),
   EXTENDER_ADDR_6(6),
   EXTENDER_ADDR_7(7),
   EXTENDER_ADDR_8(8),
   EXTENDER_ADDR_9(9),
   EXTENDER_ADDR_10(10),
   UNRECOGNIZED(-1);

   public final int number;

   private ExtenderAddr(int number) {
      this.number = number;
   }

   public final int getNumber() {
      return this.number;
   }
}
