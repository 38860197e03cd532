/*
 * Wraps IncomeInfoDetail for sectioned adapter lists, as either a header row carrying a String or
 * an item row.
 */
package com.pelvilin.me.bean

import com.chad.library.adapter.base.entity.SectionEntity

class IncomeSectionBean : SectionEntity<IncomeInfoDetail> {
    constructor(isHeader: Boolean, header: String) : super(isHeader, header)

    constructor(t: IncomeInfoDetail) : super(t)

}
