package com.velrotor.reader.mvvm.core.viewmodel

import androidx.lifecycle.ViewModel
import com.velrotor.reader.mvvm.core.DialogHelper

/**
 * Base of the app's view models; T is the kind of data the view model serves.
 */
abstract class BaseViewModel<T> : ViewModel() {
    var dialogHelper: DialogHelper? = DialogHelper()
}
