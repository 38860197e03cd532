/*
 * Shows why an application was rejected and lets the user submit again. ARouter fills rejectReason
 * from the intent, initView writes it into the reason text, and the retry button opens the
 * SUBMIT_DATA route.
 */
package com.pelvilin.login

import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.pelvilin.lib.common.business.arouter.LOGIN_CHECK_REJECT
import com.pelvilin.lib.common.business.arouter.SUBMIT_DATA
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.network.base.BaseViewModel

/**
 * <p>
 * Description: 被拒用户    <br/>
 */

@Route(path = LOGIN_CHECK_REJECT)
class CheckRejectActivity : BaseMVVMActivity<BaseViewModel>() {

    /** 拒绝原因    */
    @Autowired
    @JvmField
    var rejectReason: String = ""

    /**
     * A plain BaseViewModel is enough, since this screen sends no requests of its own.
     */
    override fun getViewModel(): BaseViewModel {
        return obtainViewModel(BaseViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_check_reject
    }

    override fun getToolbarTitle(): String? {
        return "审核"
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_reason).text=rejectReason
    }

    override fun initEvent() {
        super.initEvent()
        // Each tap starts a new navigation to the submission screen.
        findViewById<TextView>(R.id.tv_retry).setOnClickListener {
            ARouter.getInstance().build(SUBMIT_DATA).navigation()
        }
    }

}
