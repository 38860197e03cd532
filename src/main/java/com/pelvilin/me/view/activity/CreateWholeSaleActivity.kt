/*
 * Runs a form for creating a group-buy deal: the user enters a name, an original price, one or
 * more tiers (member count and price), a cover image, a validity period, a closing time and
 * rich-text details. Save validates these fields in order, shows a loading dialog and uploads the
 * cover through UploadViewModel. The upload observer builds a JSON body and calls addWholeSale on
 * MeViewModel. The result observer then either dismisses the dialog or shows success and closes
 * the screen. The tier rows in ll_plan and planList are kept in step by addItemView.
 */
package com.pelvilin.me.view.activity

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.common.utils.toast.ToastUtils
import com.common.utils.ui.dialog.inner.CommonDialog
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.utils.ARouterUtils
import com.common.utils.utils.DateUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pelvilin.lib.common.business.arouter.ME_CREATE_WHOLESALE
import com.pelvilin.lib.common.business.arouter.ME_WHOLE_SALE_EDIT
import com.pelvilin.lib.common.business.bean.UploadBean
import com.pelvilin.lib.common.business.common.AndroidBug5497Workaround
import com.pelvilin.lib.common.business.common.GlideEngine
import com.pelvilin.lib.common.business.net.model.UploadViewModel
import com.pelvilin.lib.common.business.view.holder.LoadingDialogHolder
import com.pelvilin.me.R
import com.pelvilin.me.bean.GroupPlanBean
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.network.base.BaseMVVMActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_create_whole_sale.*

@Route(path = ME_CREATE_WHOLESALE)
class CreateWholeSaleActivity : BaseMVVMActivity<MeViewModel>() {

    // Assigned in initView and observed in initEvent, so it must already be set when initEvent
    // runs.
    private lateinit var uploadViewModel: UploadViewModel
    // Loading dialog that an outside touch cannot cancel; it is shown just before the upload and
    // dismissed by either observer on failure or success.
    private lateinit var commonDialog: CommonDialog
    // The chosen cover image, or null when none is chosen; it is set by the picker result, cleared
    // by the delete button, and Save refuses to go on while it is null.
    private var imgCover: LocalMedia? = null
    // Rich-text details returned by the editor screen for request 11000; Save refuses to go on
    // while it is empty.
    private var content: String = ""
    // Holds one bean per tier row in ll_plan, in the order rows were added; each row's watchers
    // write into its own bean, and Save reads this list.
    private val planList = mutableListOf<GroupPlanBean>()
    // Built lazily on the first tap of tv_close_time; it allows dates from now up to the same
    // calendar day a hundred years ahead and opens on the current time.
    private val pvCloseTime: TimePickerView by lazy {
        val selectedDate = java.util.Calendar.getInstance()
        val endDate = java.util.Calendar.getInstance()
        // same day, one hundred years ahead
        endDate.set(
            endDate[java.util.Calendar.YEAR] + 100,
            endDate[java.util.Calendar.MONTH],
            endDate[java.util.Calendar.DAY_OF_MONTH]
        )

        TimePickerBuilder(this,
                OnTimeSelectListener { date, _ ->
                    tv_notice.visibility = View.GONE
                    // This formatted text is later sent unchanged as endTime, and Save reads an
                    // empty field as no time chosen.
                    tv_close_time.text = DateUtils.formatTimestamp("yyyy-MM-dd HH:mm:ss", date.time)
                })
                .setType(booleanArrayOf(true, true, true, true, true, true))// 默认全部显示
                .setLabel("", "", "", "", "", "") //设置空字符串以隐藏单位提示   hide label
                .setRangDate(java.util.Calendar.getInstance(), endDate)
                .setDate(selectedDate)
                .setCancelText("取消")
                .setCancelColor(Color.parseColor("#97969A"))
                .setSubmitColor(Color.parseColor("#FC4F4B"))
                .setSubmitText("确定")
                .build()
    }
    override fun getViewModel(): MeViewModel = obtainViewModel(MeViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.activity_create_whole_sale

    override fun initView() {
        super.initView()

        AndroidBug5497Workaround.assistActivity(this)
        commonDialog = DialogHelper(this)
            .canceledOnTouchOutside(false)
            .build(LoadingDialogHolder(this))

        uploadViewModel = obtainViewModel(UploadViewModel::class.java)
    }

    override fun initEvent() {
        fl_wholesale.setOnClickListener {
            selectMedia()
        }

        iv_wholesale_del.setOnClickListener {
            imgCover = null
            iv_wholesale.setImageResource(R.drawable.addpic)
            iv_wholesale_del.visibility = View.GONE

        }

        tv_close_time.setOnClickListener {
            pvCloseTime.show()
        }

        tv_add.setOnClickListener {
            addItemView()
        }

        // Checks run in a fixed order and stop at the first failure with a toast; for example, a
        // filled form with no cover image stops at the image check before the period is looked at.
        tv_save.setOnClickListener {
            if (TextUtils.isEmpty(et_name.text.toString())){
                ToastUtils.show("商品名称不能为空")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(et_price.text.toString())){
                ToastUtils.show("商品原价不能为空")
                return@setOnClickListener
            }
            // Counts rows rather than planList; the two stay equal because adding or deleting a
            // row updates both.
            if (ll_plan.childCount == 0){
                ToastUtils.show("拼团阶梯设计不能为空")
                return@setOnClickListener
            }
            for (item in planList) {
                // Unparsable input is stored as 0, so text such as "1a" in a tier is also rejected
                // here.
                if (item.groupNum == 0 || item.groupPrice == 0f) {
                    ToastUtils.show("拼团价或拼团人数不能为0")
                    return@setOnClickListener
                }
            }

            if (imgCover == null) {
                ToastUtils.show("商品图片不能为空")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(et_period.text.toString())){
                ToastUtils.show("拼团有效期不能为空")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(tv_close_time.text.toString())){
                ToastUtils.show("结束时间不能为空")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(content)){
                ToastUtils.show("请编辑拼团详情")
                return@setOnClickListener
            }
            // The dialog stays up through both network steps; the upload observer dismisses it on
            // upload failure, and the add observer dismisses it otherwise.
            commonDialog.show()
            // The non-null assertion rests on the imgCover check above in this same handler.
            uploadViewModel.uploadImage(imgCover!!)

        }

        // Passes the current details under "html" so the editor starts from them; the result comes
        // back to onActivityResult under 11000.
        tv_edit.setOnClickListener {
            ARouterUtils.startForResult(
                this,
                ME_WHOLE_SALE_EDIT,
                "html", content, 11000
            )
        }

        uploadViewModel.run {
            // A null value marks a failed upload, and the form is kept for a retry; otherwise the
            // uploaded file's fields go into the request.
            updateSingleFileLiveData.observe(this@CreateWholeSaleActivity, Observer<UploadBean> {
                if (it == null) {
                    ToastUtils.show("图片上传失败")
                    commonDialog.dismiss()
                } else {
                    val params = JsonObject()
                    params.addProperty("goodsName", et_name.text.toString())
                    // The price is sent as the raw text of the field, not as a number.
                    params.addProperty("originPrice", et_price.text.toString())
                    val array = JsonArray()
                    // Tiers are sent in row order, each with the value its watchers last parsed.
                    for (item in planList) {
                        val plan = JsonObject()
                        plan.addProperty("groupNum", item.groupNum)
                        plan.addProperty("groupPrice", item.groupPrice)
                        array.add(plan)
                    }
                    params.add("plans", array)

                    val picture = JsonObject()
                    picture.addProperty("url", it.url)
                    picture.addProperty("name", it.name)
                    picture.addProperty("size", it.size)
                    picture.addProperty("type", it.type)
                    picture.addProperty("sort", it.sort)
                    params.add("picture", picture)
                    // The period is also sent as raw text.
                    params.addProperty("effectiveTime", et_period.text.toString())
                    params.addProperty("content", content)
                    params.addProperty("endTime", tv_close_time.text.toString())
                    getVm().addWholeSale(params)
                }
            })
        }

        vm.run {
            // A null result only dismisses the dialog and keeps the form filled; a non-null result
            // shows success and finishes the activity.
            addWholeSaleLiveData.observe(this@CreateWholeSaleActivity, Observer<String> {
                if (it == null) {
                    commonDialog.dismiss()
                    return@Observer
                }

                commonDialog.dismiss()
                ToastUtils.show("添加成功")
                finish()
            })
        }

    }

    private fun addItemView() {

        // Inflated with a null parent, so the layout_ attributes on the item layout's root are not
        // applied when it is added to ll_plan.
        val itemView = LayoutInflater.from(this).inflate(R.layout.item_plan, null)
        // The tag is the row count at insertion time and is not renumbered when rows are deleted.
        itemView.tag = ll_plan.childCount
        ll_plan.addView(itemView)
        // A new row starts at 0 members and a price of 0, so a row left untouched fails the check
        // on Save.
        val bean = GroupPlanBean(0, 0f)
        planList.add(bean)
        val tvDel = itemView.findViewById<TextView>(R.id.tv_del)
        val etNum = itemView.findViewById<EditText>(R.id.et_group_num)
        val etPrice = itemView.findViewById<EditText>(R.id.et_price)

        // When focus leaves the field, a literal "0" is cleared with a toast, and the text watcher
        // then sets groupNum back to 0; text such as "00" passes here but parses to 0 and is
        // caught on Save.
        etNum.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (TextUtils.equals("0", etNum.text)) {
                    etNum.setText("")
                    ToastUtils.show("参团人数不能为0")
                }
            }
        }

        etPrice.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (TextUtils.equals("0", etPrice.text)) {
                    etPrice.setText("")
                    ToastUtils.show("拼团价不能为0")
                }
            }
        }

        // Removes the view and then this row's bean by identity, so another row holding the same
        // values stays in planList.
        tvDel.setOnClickListener {
            ll_plan.removeView(itemView)
            planList.removeAll { it === bean }
        }

        etNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Empty or unparsable text becomes 0; for example, "12" gives 12 and "1a" gives 0.
                bean.groupNum = if (TextUtils.isEmpty(s.toString())) {
                    0
                } else {
                    s.toString().toIntOrNull() ?: 0
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        etPrice.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Parsed in the same way; for example, "9.9" gives 9.9f and "." gives 0f.
                bean.groupPrice = if (TextUtils.isEmpty(s.toString())) {
                    0f
                } else {
                    s.toString().toFloatOrNull() ?: 0f
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    //图片选择
    private fun selectMedia() {
        // Opens the gallery for one compressed image; the result returns under request code 10000.
        PictureSelector.create(this)
            .openGallery(
                PictureMimeType.ofImage()
            )
            .compress(true)
            .isWeChatStyle(true)
            .maxSelectNum(1)
            .loadImageEngine(GlideEngine.createGlideEngine())
            .forResult(10000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or editor changes nothing.
        if (resultCode != RESULT_OK) return

        if (requestCode == 11000) {
            // Replaces the details outright; a missing extra leaves them empty, which blocks Save.
            content = data?.getStringExtra("data") ?: ""
            return
        }
        // The list is read before the request code is checked, but it is used only for 10000.
        val mList = PictureSelector.obtainMultipleResult(data)
        if (requestCode == 10000) {
            // The first item becomes the cover; the preview shows its compressed file cropped to
            // the view, and the delete button appears.
            imgCover = mList[0]
            val options = ImageLoaderOptions()
                .load(mList[0].compressPath)
                .transform(CenterCrop())
            options.into(iv_wholesale)
            ImageLoader.getInstance().loadOptions(options)
            iv_wholesale_del.visibility = View.VISIBLE
        }
    }

    // Empty; the form starts blank and loads nothing.
    override fun initData() {
    }

    override fun getToolbarTitle(): String? = "创建拼团"
}
