package com.velrotor.reader.base.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import java.io.File

/** Shows the image stored in the file. */
fun ImageView.loadImage(file: File) {
    Glide.with(this).load(file).into(this)
}
