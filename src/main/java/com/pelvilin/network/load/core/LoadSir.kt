/*
 * Application setup fills a Builder, and commit makes its states the default; each register call
 * then wraps a view in a new LoadService. The service moves the view into a FrameLayout at its old
 * place and lays a state view over it until showSuccess. A tap on any state view goes to the
 * reload listener.
 */
package com.pelvilin.network.load.core

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.pelvilin.network.load.callback.Callback

/**
 * Holds the page states that PhoneApp registers; register wraps a view so that it can show one of
 * them in its place.
 */
class LoadSir private constructor(
    private val callbacks: List<Callback>,
    private val defaultCallback: Class<out Callback>?
) {

    fun register(target: View, listener: Callback.OnReloadListener): LoadService =
        LoadService(target, callbacks, defaultCallback, listener)

    class Builder {
        private val callbacks = ArrayList<Callback>()
        private var defaultCallback: Class<out Callback>? = null

        fun addCallback(callback: Callback): Builder {
            callbacks.add(callback)
            return this
        }

        fun setDefaultCallback(callback: Class<out Callback>): Builder {
            defaultCallback = callback
            return this
        }

        // Pages registered before commit keep the old list; only later register calls see the new
        // states.
        fun commit() {
            default = LoadSir(callbacks, defaultCallback)
        }
    }

    companion object {
        /**
         * Until commit runs no states exist, so showCallback on those pages does nothing.
         */
        private var default = LoadSir(emptyList(), null)

        fun beginBuilder() = Builder()

        fun getDefault() = default
    }
}

/**
 * The wrapper of one registered view: the view stays in loadLayout, and a state view covers it until
 * showSuccess.
 */
class LoadService(
    val target: View,
    private val callbacks: List<Callback>,
    defaultCallback: Class<out Callback>?,
    private val listener: Callback.OnReloadListener
) {
    val loadLayout = FrameLayout(target.context)
    private var stateView: View? = null
    var currentCallback: Class<out Callback>? = null
        private set

    init {
        // The wrapper takes the view's index and layout params, so it sits where the view was; a
        // view with no parent is still wrapped, but the wrapper is left unattached.
        val parent = target.parent as ViewGroup?
        if (parent != null) {
            val index = parent.indexOfChild(target)
            val params = target.layoutParams
            parent.removeView(target)
            parent.addView(loadLayout, index, params)
        }
        loadLayout.addView(target, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        defaultCallback?.let { showCallback(it) }
    }

    fun showCallback(callback: Class<out Callback>) {
        // States are matched by exact class; a class that was never added is ignored, and the
        // current state stays.
        val state = callbacks.firstOrNull { it.javaClass == callback } ?: return
        stateView?.let { loadLayout.removeView(it) }
        val view = state.onCreateView(loadLayout.context)
        view.setOnClickListener { v -> listener.onReload(v) }
        loadLayout.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        stateView = view
        // INVISIBLE rather than GONE keeps the view's size in the layout while the state view
        // covers it.
        target.visibility = View.INVISIBLE
        currentCallback = callback
    }

    fun showSuccess() {
        stateView?.let { loadLayout.removeView(it) }
        stateView = null
        target.visibility = View.VISIBLE
        currentCallback = null
    }
}
