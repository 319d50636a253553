/*
 * Holds one int constant that other code reads instead of a literal.
 */
package dk.velrotor.newest_issue;

public final class NewestIssueStrings {
    public static final int newBadgeStringId = 2131952302;
}
