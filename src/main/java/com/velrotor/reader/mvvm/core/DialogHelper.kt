package com.velrotor.reader.mvvm.core

/**
 * Shows the dialogs of the work a screen's view model starts; handed along to the calls that
 * may need one (opening an issue, playing audio).
 */
class DialogHelper
