package com.common.utils.image

import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Loads images with Glide.
 */
class GlideLoader : ILoader {

    override fun load(options: ImageLoaderOptions) {
        val target = options.target ?: return
        var requestOptions = RequestOptions()
            .placeholder(options.placeholder)
            .error(options.error)
        options.transformation?.let {
            requestOptions = requestOptions.transform(it)
        }
        val manager = Glide.with(target)
        // A Drawable goes through Glide's own Drawable overload (no disk cache), anything else
        // (path, url, uri, file) as a plain model.
        val builder = when (val url = options.url) {
            is Drawable -> manager.load(url)
            else -> manager.load(url)
        }
        builder.apply(requestOptions).into(target)
    }
}
