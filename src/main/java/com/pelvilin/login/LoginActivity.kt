/*
 * Drives phone-number login. The verify button sends an SMS code and starts a 60-second resend
 * countdown. The login button submits the phone number and code once the policy box is ticked. A
 * successful login triggers a review-state query on the same LoginViewModel, and the returned
 * status picks the next screen: data submission, pending review, main screen, or rejection with
 * its reason. On start the screen asks for fine location permission. However the user answers, it
 * skips to the main screen if Constants already records a logged-in user with status 2.
 */
package com.pelvilin.login

import android.Manifest
import android.graphics.Color
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Pair
import android.view.View

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.common.utils.permission.PermissionRequestUtils
import com.common.utils.toast.ToastUtils
import com.common.utils.utils.ARouterUtils
import com.common.utils.utils.Validator
import com.pelvilin.bean.CheckState
import com.pelvilin.lib.common.business.arouter.LOGIN_CHECKING
import com.pelvilin.lib.common.business.arouter.LOGIN_CHECK_REJECT
import com.pelvilin.lib.common.business.arouter.LOGIN_H5
import com.pelvilin.lib.common.business.arouter.LOGIN_PHONE
import com.pelvilin.lib.common.business.arouter.SUBMIT_DATA
import com.pelvilin.lib.common.business.bean.LoginInfoBean
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.net.model.LoginViewModel
import com.pelvilin.network.base.BaseMVVMActivity
import kotlinx.android.synthetic.main.activity_phone_verify.*

@Route(path = LOGIN_PHONE)
class LoginActivity : BaseMVVMActivity<LoginViewModel>() {
    // True from the moment a code is sent until the 60-second countdown finishes.
    private var isCountDown: Boolean = false
    // Kept so onDestroy can cancel a countdown still in progress; replaced each time a new code is
    // sent.
    private var countDownTimer: CountDownTimer? = null

    override fun isNeedTopPadding(): Boolean {
        return false
    }

    override fun getViewModel(): LoginViewModel {
        return obtainViewModel(LoginViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_verify
    }

    override fun initView() {
        PermissionRequestUtils.requestPermission(this,
            object : PermissionRequestUtils.PermissionCallback {
                override fun onSuccessful(permissions: MutableList<String>) {
                    // Status 2 is the value that checkStateLiveData also routes to the main
                    // screen, so an approved, logged-in user leaves as soon as the permission
                    // dialog is answered.
                    if (Constants.isLogin && Constants.status == 2) {
                        ARouter.getInstance().build("/app/main").navigation()
                        finish()
                    }
                }

                // A denial takes the same path, so location permission never gates login.
                override fun onFailure(permissions: MutableList<String>) {
                    if (Constants.isLogin && Constants.status == 2) {
                        ARouter.getInstance().build("/app/main").navigation()
                        finish()
                    }
                }
            }, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
        val text = "已阅读并同意《用户协议》和《隐私政策》"
        val builder = SpannableStringBuilder(text)
        // Offsets count characters of text: 0–5 are the lead-in, 6–11 the first bracketed title,
        // and 12 the joining character. So [6,12) and [13,19) each cover one title with its
        // brackets, and any wording change means recounting both ranges.
        builder.setSpan(getClickSpan(0), 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(getClickSpan(1), 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_policy.text = builder
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tv_policy.movementMethod = LinkMovementMethod.getInstance()
    }

    // type 0 opens the user agreement and 1 opens the privacy policy. It is passed under the key
    // "type", the name of PolicyActivity's injected field.
    private fun getClickSpan(type: Int): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(view: View) {
                ARouterUtils.start(
                    this@LoginActivity, LOGIN_H5,
                    Pair("type", type)
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#5878ad")
                ds.isUnderlineText = false
            }
        }
    }

    override fun initEvent() {
        tv_verify.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (TextUtils.isEmpty(et_phone.text)) {
                    ToastUtils.show("手机号不能为空")
                } else if (!Validator.isMobile(et_phone.text.toString())) {
                    ToastUtils.show("手机号码格式不正确")
                } else
                    getVm().sendVerifyCode(et_phone.text.toString())
            }

        })
        tv_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(et_code.text)) {
                    ToastUtils.show("验证码不能为空")
                    return
                }
                if (!cb_policy.isChecked) {
                    ToastUtils.show("请先勾选用户协议和隐私政策")
                    return
                }
                getVm().login(et_phone.text.toString(), et_code.text.toString())
            }
        })
        // Only a true value starts the countdown; a false value leaves the button enabled and
        // unchanged.
        getVm().sendPhoneCodeLiveData.observe(this, Observer {
            if (it) {
                tv_verify.isEnabled = false
                isCountDown = true
                // Ticks once a second for 60 s. onTick shows whole seconds left, so 59500 ms
                // remaining displays "59". onFinish restores the label and re-enables the button.
                countDownTimer = object : CountDownTimer(60000, 1000) {
                    override fun onFinish() {
                        tv_verify.isEnabled = true
                        tv_verify.text = "获取验证码"
                        isCountDown = false
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        tv_verify.text = (millisUntilFinished / 1000).toString()
                    }
                }.start()
            }
        })
        // A non-null login result is followed by a review-state query, whose answer arrives on
        // checkStateLiveData below.
        getVm().loginLiveData.observe(this, Observer<LoginInfoBean> {
            if (it != null) {
                getVm().checkState()
            }
        })
        getVm().checkStateLiveData.observe(this, Observer<CheckState> {
            // Statuses outside 0–3 match no branch and leave the user here. Only status 2 finishes
            // this screen; the other branches open their screen on top of it.
            when (it.status) {
                0 -> {
                    // 如果没有上传过数据，就跳到填写信息界面
                    ARouter.getInstance().build(SUBMIT_DATA)
                        .navigation()
                }
                1 -> {
                    // 已经上传过资料，但是还在审核中，就跳转待审核
                    ARouter.getInstance().build(LOGIN_CHECKING).navigation()
                }
                2 -> {
                    ARouter.getInstance().build("/app/main").navigation()
                    finish()
                }
                3 -> {
                    // 审核不通过，跳转审核页并带着驳回原因
                    ARouterUtils.start(
                        this, LOGIN_CHECK_REJECT,
                        "rejectReason", it.rejectReason
                    )
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // A countdown still running would keep updating this finished screen.
        countDownTimer?.cancel()
    }

}
