/*
 * Shows a waiting screen while a registration is under review, opened through the LOGIN_CHECKING
 * route. It only supplies a base view model, the layout and the "审核" title, and has no event
 * handling.
 */
package com.pelvilin.login

import com.alibaba.android.arouter.facade.annotation.Route
import com.pelvilin.lib.common.business.arouter.LOGIN_CHECKING
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.network.base.BaseViewModel

/**
 * <p>
 * Description: 审核注册中  <br/>
 */
@Route(path = LOGIN_CHECKING)
class CheckingActivity : BaseMVVMActivity<BaseViewModel>() {

    override fun getViewModel(): BaseViewModel {
        return obtainViewModel(BaseViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_checking
    }

    override fun getToolbarTitle(): String? {
        return "审核"
    }
}
