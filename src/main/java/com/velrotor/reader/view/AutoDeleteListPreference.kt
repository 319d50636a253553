/*
 * A list preference whose every constructor applies the same fixed title, dialog title and default
 * value, and which code can open directly without a tap.
 */
package com.velrotor.reader.view

import android.annotation.TargetApi
import android.content.Context
import android.preference.ListPreference
import android.util.AttributeSet
import com.velrotor.reader.R
import com.velrotor.reader.base.utils.ResourcesUtilities

class AutoDeleteListPreference : ListPreference {
    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initDefaults()
    }

    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initDefaults()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initDefaults()
    }

    constructor(context: Context) : super(context) {
        initDefaults()
    }

    /**
     * Runs after the superclass constructor, so these values replace any title, dialog title or
     * default value that came from XML attributes.
     */
    private fun initDefaults() {
        title = ResourcesUtilities.getString(R.string.y)
        dialogTitle = ResourcesUtilities.getString(R.string.y)
        setDefaultValue(context.resources.getString(R.string.x))
    }

    /**
     * Exposes the protected showDialog; passing null means no saved dialog state is restored.
     */
    fun openDialog() {
        showDialog(null)
    }
}
