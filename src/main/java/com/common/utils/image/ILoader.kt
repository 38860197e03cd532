package com.common.utils.image

/**
 * An image loading engine that ImageLoader hands its requests to.
 */
interface ILoader {
    fun load(options: ImageLoaderOptions)
}
