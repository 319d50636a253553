/*
 * An activity with no members of its own; AppComponent gives it only the BaseActivity fields.
 */
package com.velrotor.reader

class ImageGalleryActivity : Hilt_ImageGalleryActivity()
