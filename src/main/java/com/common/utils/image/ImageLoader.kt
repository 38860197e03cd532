package com.common.utils.image

/**
 * Entry point for image loading; the actual work is done by the loader set with
 * setDefaultImageLoader.
 */
class ImageLoader private constructor() {

    private var loader: ILoader? = null

    fun setDefaultImageLoader(loader: ILoader) {
        this.loader = loader
    }

    /**
     * Starts a request chain; the image is loaded when into(view) is called on the result.
     */
    fun load(url: Any?): ImageLoaderOptions {
        return ImageLoaderOptions(this).load(url)
    }

    /**
     * Loads an options object built on its own (its target set with into).
     */
    fun loadOptions(options: ImageLoaderOptions) {
        loader?.load(options)
    }

    companion object {
        private val instance = ImageLoader()

        fun getInstance(): ImageLoader = instance
    }
}
