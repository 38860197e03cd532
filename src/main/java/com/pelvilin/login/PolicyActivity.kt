/*
 * Shows one of two bundled HTML pages in a WebView, chosen by the injected type: 0 loads the user
 * agreement asset and title, and any other value loads the privacy policy.
 */
package com.pelvilin.login

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.utils.WebViewUtils
import com.pelvilin.lib.common.business.arouter.LOGIN_H5
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.network.base.BaseViewModel
import kotlinx.android.synthetic.main.base_activity_h5.*

import kotlin.jvm.JvmField

@Route(path = LOGIN_H5)
class PolicyActivity : BaseMVVMActivity<BaseViewModel>() {
    @Autowired
    @JvmField
    var type: Int = 0
    override fun initView() {
        super.initView()
        wv_content.let {
            WebViewUtils.defaultWebViewSettings(it, this)

            if (type == 0) {
                it.loadUrl("file:////android_asset/ShopRegisterProtocol.html")
            } else {
                it.loadUrl("file:////android_asset/ShopPrivacyPolicy.html")
            }
        }
    }

    override fun getViewModel(): BaseViewModel {
        return obtainViewModel(BaseViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.base_activity_h5
    }

    override fun getToolbarTitle(): String? {
        return if (type == 0) {
            "用户协议"
        } else {
            "隐私政策"
        }
    }
}
