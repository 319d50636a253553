/*
 * Holds one int constant that other code reads instead of repeating the literal.
 */
package dk.velrotor.dfp;

public final class DfpStrings {
    public static final int adLabelStringId = 2131624113;
}
