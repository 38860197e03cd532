/*
 * Copies the "type" int extra from the activity's intent into WithdrawActivity.type when ARouter
 * calls inject, keeping the field's current value when the intent has no such extra.
 */
package com.pelvilin.me.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name
class `WithdrawActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if inject is handed anything other than a
        // WithdrawActivity.
        val substitute: WithdrawActivity = target as WithdrawActivity
        substitute.type = substitute.intent.getIntExtra("type", substitute.type)
    }
}
