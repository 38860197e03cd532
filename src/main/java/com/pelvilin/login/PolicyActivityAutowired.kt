/*
 * ARouter calls inject on a new PolicyActivity to copy the int extra "type" into its type field;
 * without that extra the field keeps the value it already had.
 */
package com.pelvilin.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter looks this injector up by the name `<Activity>$$ARouter$$Autowired`.
 */
class `PolicyActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as PolicyActivity
        substitute.type = substitute.intent.getIntExtra("type", substitute.type)
    }
}
