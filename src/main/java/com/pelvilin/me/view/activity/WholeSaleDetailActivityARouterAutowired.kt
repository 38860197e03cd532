package com.pelvilin.me.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter looks this class up by name, so it keeps the generated name.
class `WholeSaleDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as WholeSaleDetailActivity
        // Reads the "id" extra. When it is absent, the current id value, 0 by default, is kept.
        substitute.id =
            substitute.intent.getIntExtra("id", substitute.id)
    }
}
