/*
 * Main screen whose bottom navigation bar switches between the order and me fragments, placed in
 * fl_content by NavigationManager.
 */
package com.pelvilin.android.phoneapp.main

import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.navigation.NavigationManager
import com.pelvilin.android.phoneapp.R
import com.pelvilin.lib.common.business.arouter.ME_MAIN
import com.pelvilin.lib.common.business.arouter.ORDER_MAIN
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.network.base.BaseViewModel

/**
 * The route is written out literally and matches BASE_APP followed by /main.
 */
@Route(path = "/app/main")
class MainActivity : BaseMVVMActivity<BaseViewModel>() {

    override fun getViewModel(): BaseViewModel {
        return obtainViewModel(BaseViewModel::class.java)
    }

    override fun initView() {
        val navigationManager = NavigationManager()

        // The bar, the fragment manager and the container id are passed to setup before any item
        // is bound.
        navigationManager.setup(
            findViewById(R.id.navigationBar), supportFragmentManager,
            R.id.fl_content
        )

        // Each bind links a menu item id to a route path and a fragment tag, here item_order to
        // ORDER_MAIN.
        navigationManager.bindFragment(
            this, R.id.item_order,
            ORDER_MAIN, "OrderFragment"
        )

        navigationManager.bindFragment(
            this, R.id.item_me,
            ME_MAIN, "MeFragment"
        )


    }

    override fun initEvent() {
        super.initEvent()

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun isNeedTopPadding(): Boolean {
        return false
    }

}
