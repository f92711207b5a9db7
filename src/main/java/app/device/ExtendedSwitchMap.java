/*
 * Builds a lookup array of ints filled with 1, 2 and 3 at indexes 0 to 2, for use as switch
 * targets. The array's length is taken from EnumValues.copyValues(3).
 */
package app.device;

import unnamed.EnumValues;

/**
 * Switch mapping table for a three-valued enum.
 */
public abstract class ExtendedSwitchMap {
    public static final int[] ordinalValues = new int[
            EnumValues.copyValues(3).length];

    static {
        // A NoSuchFieldError raised by one entry is swallowed, so the remaining entries are still
        // filled.
        try {
            ordinalValues[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalValues[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalValues[2] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
