/*
 * Glide calls transform to make the cropped, rounded bitmap, and uses the disk-cache key, equals
 * and hashCode to tell one radius and corner setting from another, so these three must stay in
 * step.
 */
package com.pelvilin.lib.common.business.common

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import java.security.MessageDigest

/**
 * Centre-crops the image and rounds the corners that cornerType names by radius pixels.
 */
class GlideRoundedCornersTransform(private val radius: Float, private val cornerType: CornerType) : CenterCrop() {

    enum class CornerType { ALL }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The parent's centre-crop first fits the image to outWidth by outHeight, and the rounding
        // is drawn over that cropped bitmap.
        val cropped = super.transform(pool, toTransform, outWidth, outHeight)
        val result = pool.get(cropped.width, cropped.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The rectangle matches the bitmap's size, so CLAMP never comes into play and the picture
        // is drawn unscaled with only its corners cut.
        paint.shader = BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        Canvas(result).drawRoundRect(RectF(0f, 0f, cropped.width.toFloat(), cropped.height.toFloat()), radius, radius, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // With radius 8f and ALL the key text is GlideRoundedCornersTransform8.0ALL; another
        // radius gives another key, so cached results are not mixed.
        messageDigest.update("GlideRoundedCornersTransform$radius$cornerType".toByteArray())
    }

    override fun equals(other: Any?) = other is GlideRoundedCornersTransform && other.radius == radius && other.cornerType == cornerType

    override fun hashCode() = "GlideRoundedCornersTransform$radius$cornerType".hashCode()
}
