/*
 * Holds three compile-time int constants so callers share a single definition of each.
 */
package dk.velrotor.newest_issue;

public final class NewestIssueIds {
    public static final int coverPlaceholderId = 2131230843;
    public static final int stripPlaceholderId = 2131231068;
    public static final int newestPlaceholderId = 2131231083;
}
