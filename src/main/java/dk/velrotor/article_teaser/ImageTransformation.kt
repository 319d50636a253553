/*
 * Glide calls transform on the loaded bitmap. Shrinking it by SCALE with filtering and stretching
 * it back averages away detail, giving a cheap blur at the input's own size rather than outWidth ×
 * outHeight. The fixed ID feeds the disk cache key, equals and hashCode, so every instance counts
 * as the same transformation.
 */
package dk.velrotor.article_teaser

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Blurs a teaser image (scaled down, then back up with filtering) for the background behind the
 * fitted image.
 */
class ImageTransformation : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // An 800×600 image shrinks to 100×75. maxOf(1, …) keeps a side shorter than 8 pixels from
        // becoming 0.
        val small = Bitmap.createScaledBitmap(toTransform, maxOf(1, toTransform.width / SCALE), maxOf(1, toTransform.height / SCALE), true)
        return Bitmap.createScaledBitmap(small, toTransform.width, toTransform.height, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray())
    }

    override fun equals(other: Any?) = other is ImageTransformation

    override fun hashCode() = ID.hashCode()

    private companion object {
        const val ID = "dk.velrotor.article_teaser.ImageTransformation"
        const val SCALE = 8
    }
}
