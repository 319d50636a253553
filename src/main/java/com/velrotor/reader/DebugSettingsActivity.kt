/*
 * An activity with no members of its own; AppComponent injects it as a BaseActivity.
 */
package com.velrotor.reader

class DebugSettingsActivity : Hilt_DebugSettingsActivity()
