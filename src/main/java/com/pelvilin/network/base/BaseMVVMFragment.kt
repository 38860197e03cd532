/*
 * Base fragment that inflates a layout and can wrap all of it, or one child of it, in a
 * LoadSirManager multi-state view. Once the view exists it runs the subclass hooks initView,
 * initEvent and initData in that order. The ViewModel is created lazily through getViewModel.
 * Codes from its netErrorLiveData are passed to LoadSirManager under this fragment's hash code,
 * and then handleErrorState runs. Registrations are removed when the view is destroyed and again
 * when the fragment is destroyed.
 */
package com.pelvilin.network.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.pelvilin.network.load.LoadSirManager
import com.pelvilin.network.load.callback.Callback

abstract class BaseMVVMFragment<VM : BaseViewModel> : Fragment(), Callback.OnReloadListener {

    lateinit var rootView: View

    /**
     * Lazy, so getViewModel runs on first access; when getReplaceViewId is non-zero, that first
     * access happens inside onCreateView.
     */
    val vm: VM by lazy { getViewModel() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(getLayoutId(), container, false)
        // Returns either the plain root view or the LoadSir wrapper, so rootView is not always the
        // view this fragment hands back.
        return initLoadSir()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvent()
        initData()
    }


    /**
     *  获取布局id
     */
    protected abstract fun getLayoutId(): Int

    /**
     * 初始化view
     */
    abstract fun initView()

    /**
     * 初始化Event
     */
    protected open fun initEvent() {

    }

    /**
     * 初始化数据
     */
    protected open fun initData() {

    }


    /**
     * 是否需要多状态view
     */
    @IdRes
    open fun getReplaceViewId() = 0

    /**
     * 创建LoadSir
     */
    private fun initLoadSir(): View {
        val replaceViewId = getReplaceViewId()

        if (replaceViewId != 0) {
            // Tied to the view's lifecycle, so a rebuilt view does not add a second observer.
            vm.netErrorLiveData.observe(viewLifecycleOwner, object : Observer<Int> {
                override fun onChanged(code: Int) {
                    // The fragment's hash code is the key under which the request is finished.
                    LoadSirManager.getInstance().onFinishRequest(this@BaseMVVMFragment.hashCode().toString(), code)
                    handleErrorState()
                }
            })

            // LOADSIR_ROOT_VIEW (-1) wraps the whole root and returns the wrapper as the
            // fragment's view; any other id wraps only that child, which stays inside rootView.
            if (replaceViewId == LOADSIR_ROOT_VIEW) {
                return LoadSirManager.getInstance().register(rootView, this).loadLayout
            } else {
                LoadSirManager.getInstance().register(rootView.findViewById<View>(replaceViewId), this)
                return rootView
            }
        }
        return rootView
    }

    /**
     * 异常情况处理
     */
    open fun handleErrorState() {
        //do nothing
    }

    /**
     * 获取ViewModel
     */
    abstract fun getViewModel(): VM

    /**
     * 获取ViewModel
     */
    open fun <T : BaseViewModel> obtainViewModel(clazz: Class<T>): T {
        return ViewModelProviders.of(this).get(clazz)
    }


    override fun onReload(v: View?) {

    }


    override fun onDestroy() {
        super.onDestroy()
        LoadSirManager.getInstance().unRegister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LoadSirManager.getInstance().unRegister(rootView)
    }

    companion object {
        const val LOADSIR_ROOT_VIEW = -1
    }
}
