/*
 * Holds two int constants for shared use, inlined at each reference.
 */
package dk.velrotor.newest_issue;

public final class NewestIssueResources {
    public static final int stripItemLayoutId = 2131624129;

    public static final int moduleLayoutId = 2131624263;
}
