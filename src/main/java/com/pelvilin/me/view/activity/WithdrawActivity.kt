/*
 * Screen for withdrawing settled earnings to WeChat or Alipay. initView asks MeViewModel for
 * withdraw info, and the observers set up in initEvent fill in the payable amount and the WeChat
 * name. Two pay rows work as a single choice between WeChat and Alipay. The withdraw button builds
 * a JSON request for whichever is selected. WeChat authorization is started here and answered
 * through an EventBus WxUserInfoEvent, so registration in onCreate and unregistration in onDestroy
 * bracket the screen's life. The visibility of tv_auth doubles as the "not yet authorized" flag.
 */
package com.pelvilin.me.view.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.toast.ToastUtils
import com.google.gson.JsonObject
import com.pelvilin.lib.common.business.arouter.ME_WITHDRAW
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.me.R
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.payandshare.WXApi
import com.pelvilin.payandshare.WxUserInfo
import com.pelvilin.payandshare.WxUserInfoEvent
import com.tencent.mm.opensdk.modelmsg.SendAuth

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_withdraw.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = ME_WITHDRAW)
class WithdrawActivity : BaseMVVMActivity<MeViewModel>() {

    /**
     * Set by the generated ARouter injector from the "type" extra; stays 0 when the extra is
     * absent.
     */
    @Autowired
    @JvmField
    var type: Int = 0//0是月结，1是季度结

    /**
     * Only onGetWxLoginUserInfo assigns this, so it stays null when the WeChat name came from the
     * server instead.
     */
    private var userInfo: WxUserInfo? = null

    override fun getViewModel(): MeViewModel = obtainViewModel(MeViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without registration, onGetWxLoginUserInfo never receives the authorization result.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getToolbarTitle(): String? {
        return "提现"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_withdraw
    }

    override fun initView() {
        super.initView()

        // The result arrives later through withdrawInfoLiveData, observed in initEvent.
        getVm().getWithdrawInfo()

        // Any value other than 0 gets the quarterly notice.
        if (type == 0) {
            tv_notice.text = "每月1号后，可提现上月结算收益"
        } else {
            tv_notice.text = "每季度1号后，可提现上季度结算收益"
        }
    }

    override fun initEvent() {
        // tv_auth is shown only when the server has no WeChat name; the withdraw click later reads
        // that visibility to block unauthorized WeChat withdrawals.
        vm.withdrawInfoLiveData.observe(this, Observer {
            tv_amount.text = it.payableAmount.toString()

            if (TextUtils.isEmpty(it.wxName)) {
                tv_auth.visibility = View.VISIBLE
            } else {
                tv_wx_name.text = it.wxName
                tv_wx_name.setTextColor(Color.parseColor("#25263D"))
                tv_auth.visibility = View.GONE
            }
        })

        // Tapping the already selected row does nothing. Otherwise it switches panels and
        // checkboxes, so between these two listeners exactly one of cb_wx and cb_ali stays
        // checked.
        fl_pay_wx.setOnClickListener {
            if (cb_wx.isChecked) {
                return@setOnClickListener
            }

            ll_wx_info.visibility = View.VISIBLE
            ll_ali_info.visibility = View.GONE

            cb_wx.isChecked = true
            cb_ali.isChecked = false
        }

        fl_pay_ali.setOnClickListener {
            if (cb_ali.isChecked) {
                return@setOnClickListener
            }

            ll_wx_info.visibility = View.GONE
            ll_ali_info.visibility = View.VISIBLE

            cb_wx.isChecked = false
            cb_ali.isChecked = true
        }

        tv_auth.setOnClickListener {
            // The request only goes out when WeChat is installed; the WxUserInfoEvent it should
            // lead to is handled by onGetWxLoginUserInfo.
            val wxapi = WXApi.getInstance(this, Constants.wxId)
            if (wxapi.isWXAppInstalled) {
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "pet_user_login"
                wxapi.sendReq(req)
            } else {
                ToastUtils.show("您的设备未安装微信客户端")
                return@setOnClickListener
            }
        }

        tv_withdraw.setOnClickListener {
            // tv_amount holds payableAmount from the server rather than typed input, so it is
            // empty only before withdraw info has arrived.
            if (TextUtils.isEmpty(tv_amount.text)) {
                ToastUtils.show("请输入提现金额")
                return@setOnClickListener
            }

            // An unchecked cb_wx means the Alipay branch; the request "type" is 1 for WeChat and 2
            // for Alipay.
            if (cb_wx.isChecked) {
                if (tv_auth.visibility == View.VISIBLE) {
                    ToastUtils.show("请先授权")
                    return@setOnClickListener
                }

                val jsonObject = JsonObject()
                jsonObject.addProperty("amount", tv_amount.text.toString())
                jsonObject.addProperty("type", 1)

                // When the name came from the server, userInfo is null and the request goes
                // without a wxUser object.
                if (userInfo != null) {
                    val wxJson = JsonObject()
                    wxJson.addProperty("sex", userInfo!!.sex)
                    wxJson.addProperty("city", userInfo!!.city)
                    wxJson.addProperty("avatar", userInfo!!.headimgurl)
                    wxJson.addProperty("openId", userInfo!!.openid)
                    wxJson.addProperty("country", userInfo!!.country)
                    wxJson.addProperty("unionId", userInfo!!.unionid)
                    wxJson.addProperty("nickName", userInfo!!.nickname)
                    wxJson.addProperty("province", userInfo!!.province)

                    jsonObject.add("wxUser", wxJson)
                }


                getVm().withdraw(jsonObject)
            } else {
                // Name and phone are checked only for emptiness, not for format.
                if (TextUtils.isEmpty(tv_name.text)) {
                    ToastUtils.show("真实姓名不能为空")
                    return@setOnClickListener
                }

                if (TextUtils.isEmpty(tv_phone.text)) {
                    ToastUtils.show("绑定手机号码不能为空")
                    return@setOnClickListener
                }

                val jsonObject = JsonObject()
                jsonObject.addProperty("amount", tv_amount.text.toString())
                jsonObject.addProperty("type", 2)
                jsonObject.addProperty("phone", tv_phone.text.toString())
                jsonObject.addProperty("realName", tv_name.text.toString())

                getVm().withdraw(jsonObject)
            }
        }

        // A successful withdrawal only shows a toast; the amount label is not refreshed.
        vm.withdrawLiveData.observe(this, Observer {
            ToastUtils.show("提现成功")
        })
    }

    /**
     * Delivered on the main thread so views can be updated. Hiding tv_auth here clears the
     * authorization check in the withdraw click.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetWxLoginUserInfo(event: WxUserInfoEvent) {
        userInfo = event.info
        ToastUtils.show("授权成功")
        tv_wx_name.text = event.info.nickname
        tv_wx_name.setTextColor(Color.parseColor("#25263D"))
        tv_auth.visibility = View.GONE
    }
}
