/*
 * An activity with no members of its own; its behaviour comes from its Hilt base.
 */
package com.velrotor.reader.ui;

public class YoutubeOverviewActivity extends Hilt_YoutubeOverviewActivity {
}
