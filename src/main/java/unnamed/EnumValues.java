package unnamed;

public abstract class EnumValues {
   public static final int[] DEFAULT_VALUES = new int[]{1, 2, 3};

   // Maps a 1-based value to its zero-based index; 0 is not a valid value.
   public static int ordinalOf(int value) {
      if(value != 0) {
         return value - 1;
      }
      throw null;
   }

   /**
    * A count above 3 makes arraycopy throw IndexOutOfBoundsException. A negative count throws
    * NegativeArraySizeException.
    */
   public static int[] copyValues(int count) {
      int[] values = new int[count];
      System.arraycopy(DEFAULT_VALUES, 0, values, 0, count);
      return values;
   }
}
