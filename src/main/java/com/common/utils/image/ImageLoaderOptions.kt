package com.common.utils.image

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.load.Transformation

/**
 * One image request. Built by ImageLoader.load, it holds that loader and into(view) loads at
 * once; built with ImageLoaderOptions(), into(view) only sets the target and
 * ImageLoader.loadOptions loads it.
 */
class ImageLoaderOptions(private val imageLoader: ImageLoader? = null) {

    var url: Any? = null
        private set
    var placeholder: Int = 0
        private set
    var error: Int = 0
        private set
    var transformation: Transformation<Bitmap>? = null
        private set
    var target: ImageView? = null
        private set

    fun load(url: Any?): ImageLoaderOptions {
        this.url = url
        return this
    }

    fun placeholder(res: Int): ImageLoaderOptions {
        placeholder = res
        return this
    }

    fun error(res: Int): ImageLoaderOptions {
        error = res
        return this
    }

    fun transform(transformation: Transformation<Bitmap>): ImageLoaderOptions {
        this.transformation = transformation
        return this
    }

    fun into(view: ImageView) {
        target = view
        imageLoader?.loadOptions(this)
    }
}
