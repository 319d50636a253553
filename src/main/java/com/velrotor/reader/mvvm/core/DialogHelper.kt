package com.velrotor.reader.mvvm.core

/**
 * What a view model hands to the helpers that open an issue or play an article, for the dialogs
 * they show on the way. Its members come with the helpers that call them.
 */
open class DialogHelper
