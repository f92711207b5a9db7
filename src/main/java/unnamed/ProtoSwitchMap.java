/*
 * Builds a two-slot table, sized from EnumValues.copyValues(2), that maps index 0 to 1 and index 1
 * to 2.
 */
package unnamed;

public abstract class ProtoSwitchMap {
   public static final int[] valueMap;

   static {
      int[] map = new int[EnumValues.copyValues(2).length];
      valueMap = map;

      try {
         map[0] = 1;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         valueMap[1] = 2;
      } catch (NoSuchFieldError e) {
         ;
      }

   }
}
