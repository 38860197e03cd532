/*
 * Creates or edits one product, which is either a service (goodsType 1) or a group purchase
 * (goodsType 2), and keeps a separate form for each kind. In edit mode the screen loads the
 * product detail and fills the matching form. Otherwise the radio group switches forms and
 * `state`. Publishing validates the active form and then takes one of two paths. It either reuses
 * the picture already on the server, or uploads the locally picked image through UploadViewModel,
 * whose observer continues into publishProduct. publishProduct adds the form fields and calls
 * vm.addProduct, and the addProductLiveData observer closes the screen. Rich-text content returns
 * from the editor screen with codes 11000/12000, and picked images return with codes 10000/10001.
 */
package com.pelvilin.me.view.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.common.utils.toast.ToastUtils
import com.common.utils.ui.dialog.inner.CommonDialog
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.utils.ARouterUtils
import com.google.gson.JsonObject
import com.pelvilin.lib.common.business.arouter.ME_ADD_PRODUCT
import com.pelvilin.lib.common.business.arouter.ME_WHOLE_SALE_EDIT
import com.pelvilin.lib.common.business.common.AndroidBug5497Workaround
import com.pelvilin.lib.common.business.common.GlideEngine
import com.pelvilin.lib.common.business.net.model.UploadViewModel
import com.pelvilin.lib.common.business.view.holder.LoadingDialogHolder
import com.pelvilin.me.R
import com.pelvilin.me.bean.Picture
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.network.base.BaseMVVMActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_add_product.*

const val STATE_SERVICE = 0
/**
 * STATE_SERVICE and STATE_WHOLESALE are the only values `state` takes in this file. They decide
 * which form is validated and which goodsType is sent.
 */
const val STATE_WHOLESALE = 1

/**
 * Reached through ARouter. Callers that edit pass the extras "isEdit" = true and "id" = the
 * product id.
 */
@Route(path = ME_ADD_PRODUCT)
class AddProductActivity : BaseMVVMActivity<MeViewModel>() {


    override fun getViewModel(): MeViewModel {
        return obtainViewModel(MeViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_product
    }


    override fun initView() {
        super.initView()

        // A missing extra means create mode.
        isEdit = intent.getBooleanExtra("isEdit", false)
        if (isEdit){
            // 0 doubles as "no id": publishProduct adds an "id" only when productId is non-zero.
            productId = intent.getIntExtra("id",0)
            // The kind cannot change while editing. The radio buttons are disabled and no checked
            // listener is attached, so only the detail observer sets `state`.
            rb_service.isEnabled = false
            rb_package.isEnabled = false
            // The result arrives through serviceDetailLiveData, which initEvent observes.
            vm.getServiceDetail(productId)
        } else{
            // Switching the kind keeps whatever was typed into the hidden form. Only `state`
            // decides which form gets published.
            rg_product_type.setOnCheckedChangeListener { _, checkedId ->
                if (checkedId == R.id.rb_service) {
                    ll_service.visibility = View.VISIBLE
                    ll_wholesale.visibility = View.GONE
                    state = STATE_SERVICE

                } else {
                    ll_service.visibility = View.GONE
                    ll_wholesale.visibility = View.VISIBLE

                    state = STATE_WHOLESALE
                }
            }
        }

        AndroidBug5497Workaround.assistActivity(this)

        // The loading dialog cannot be dismissed by tapping outside. It is shown just before an
        // upload or publish starts and is dismissed only by the upload-failure or add-result
        // observers.
        commonDialog = DialogHelper(this)
                .canceledOnTouchOutside(false)
                .build(LoadingDialogHolder(this))
        uploadViewModel = obtainViewModel(UploadViewModel::class.java)

    }

    override fun initData() {

    }

    override fun initEvent() {

        // Fills the form that matches goodsType: 1 is a service and 2 is a group purchase. Any
        // other value leaves the screen unchanged.
        vm.serviceDetailLiveData.observe(this, Observer {
            when (it.goodsType) {
                1 -> {
                    //服务
                    state = STATE_SERVICE
                    ll_service.visibility = View.VISIBLE
                    ll_wholesale.visibility = View.GONE
                    rb_service.isChecked = true
                    et_service_name.setText(it.goodsName)
                    et_service_origin_price.setText(it.originPrice.toString())
                    et_service_price.setText(it.price.toString())
                    // Keeping the server Picture lets publishing reuse it without uploading again,
                    // as long as the user does not pick or delete an image.
                    service_pic = it.picture


                    val options = ImageLoaderOptions()
                            .load(it.picture.url)
                            .transform(CenterCrop())
                    options.into(iv_service)
                    ImageLoader.getInstance().loadOptions(options)
                    iv_service_del.visibility = View.VISIBLE
                    // Stored so the editor opens with the current HTML and publishProduct sends it
                    // back unchanged if it is not edited.
                    content = it.content

                }
                2 -> {
                    //拼团
                    state = STATE_WHOLESALE
                    ll_service.visibility = View.GONE
                    ll_wholesale.visibility = View.VISIBLE
                    rb_package.isChecked = true
                    et_wholesale_name.setText(it.goodsName)
                    et_wholesale_origin_price.setText(it.originPrice.toString())
                    wholeSale_pic = it.picture
                    et_wholesale_price.setText(it.price.toString())

                    val options = ImageLoaderOptions()
                            .load(it.picture.url)
                            .transform(CenterCrop())
                    options.into(iv_wholesale)
                    ImageLoader.getInstance().loadOptions(options)
                    iv_wholesale_del.visibility = View.VISIBLE
                    contentWholeSale = it.content

                }
                else -> {
                }
            }
        })


        // The request code tells onActivityResult which slot the picked image fills: 10000 is the
        // service slot and 10001 the group-purchase slot.
        fl_service_select.setOnClickListener {
            selectMedia(10000)
        }
        fl_wholesale_select.setOnClickListener {
            selectMedia(10001)
        }

        // Clearing both the local pick and the server picture makes publishing fail validation
        // until a new image is chosen.
        iv_service_del.setOnClickListener {
            imgService = null
            service_pic = null
            iv_service.setImageResource(R.drawable.addpic)
            iv_service_del.visibility = View.GONE

        }
        iv_wholesale_del.setOnClickListener {
            imgWholeSale = null
            wholeSale_pic = null
            iv_wholesale.setImageResource(R.drawable.addpic)
            iv_wholesale_del.visibility = View.GONE
        }

        tv_edit.setOnClickListener {
            // Opens the rich-text editor with the current HTML. The edited text comes back under
            // request code 11000.
            ARouterUtils.startForResult(this, ME_WHOLE_SALE_EDIT, "html", content, 11000)
        }

        tv_whole_edit.setOnClickListener {
            ARouterUtils.startForResult(this, ME_WHOLE_SALE_EDIT, "html", contentWholeSale, 12000)
        }

        tv_publish.setOnClickListener {

            // Checks run in order and stop at the first empty field. Prices are checked only for
            // being empty, not parsed.
            when (state) {
                STATE_SERVICE -> {
                    if (TextUtils.isEmpty(et_service_name.text.toString())) {
                        ToastUtils.show("服务名不能为空")
                        return@setOnClickListener
                    }
                    if (TextUtils.isEmpty(et_service_origin_price.text.toString())) {
                        ToastUtils.show("服务原价不能为空")
                        return@setOnClickListener
                    }
                    if (TextUtils.isEmpty(et_service_price.text.toString())) {
                        ToastUtils.show("服务售价不能为空")
                        return@setOnClickListener
                    }



                    // Either a newly picked local image or the existing server picture is
                    // acceptable.
                    if (imgService == null && service_pic == null) {
                        ToastUtils.show("服务图片不能为空")
                        return@setOnClickListener
                    }
                    commonDialog.show()

                    // service_pic stays non-null only if no new image was picked, because
                    // onActivityResult nulls it on every pick. In that case the existing picture
                    // is published directly.
                    if (null != service_pic) {
                        val opt = JsonObject()

                        val picture = JsonObject()
                        picture.addProperty("url", service_pic!!.url)
                        picture.addProperty("name", service_pic!!.name)
                        picture.addProperty("size", service_pic!!.size)
                        picture.addProperty("type", service_pic!!.type)
                        picture.addProperty("sort", service_pic!!.sort)
                        opt.add("picture", picture)
                        publishProduct(opt, true)
                    } else {
                        // service_pic is null here, so the check above guarantees imgService is
                        // set. Publishing continues in the updateSingleFileLiveData observer.
                        uploadViewModel.uploadImage(imgService!!)
                    }

                }
                STATE_WHOLESALE -> {
                    if (TextUtils.isEmpty(et_wholesale_name.text.toString())) {
                        ToastUtils.show("拼团名不能为空")
                        return@setOnClickListener
                    }
                    if (TextUtils.isEmpty(et_wholesale_origin_price.text.toString())) {
                        ToastUtils.show("拼团原价不能为空")
                        return@setOnClickListener
                    }
                    if (TextUtils.isEmpty(et_wholesale_price.text.toString())) {
                        ToastUtils.show("拼团售价不能为空")
                        return@setOnClickListener
                    }

                    // Same rule as for services: a local pick or a server picture must exist.
                    if (imgWholeSale == null && wholeSale_pic == null) {
                        ToastUtils.show("拼团图片不能为空")
                        return@setOnClickListener
                    }
                    commonDialog.show()

                    if (null != wholeSale_pic) {

                        val opt = JsonObject()
                        val picture = JsonObject()
                        picture.addProperty("url", wholeSale_pic!!.url)
                        picture.addProperty("name", wholeSale_pic!!.name)
                        picture.addProperty("size", wholeSale_pic!!.size)
                        picture.addProperty("type", wholeSale_pic!!.type)
                        picture.addProperty("sort", wholeSale_pic!!.sort)

                        opt.add("picture", picture)
                        publishProduct(opt, false)
                    } else {
                        uploadViewModel.uploadImage(imgWholeSale!!)
                    }

                }
                else -> {
                }
            }


        }

        // A null result means the upload failed: the dialog closes and nothing is published.
        // Otherwise the uploaded file's fields become the "picture" object, in the same shape used
        // for an existing picture.
        uploadViewModel.updateSingleFileLiveData.observe(this, Observer {
            if (null == it) {
                ToastUtils.show("图片上传失败")
                commonDialog.dismiss()
            } else {

                val picture = JsonObject()
                picture.addProperty("url", it.url)
                picture.addProperty("name", it.name)
                picture.addProperty("size", it.size)
                picture.addProperty("type", it.type)
                picture.addProperty("sort", it.sort)
                val opt = JsonObject()
                opt.add("picture", picture)

                // `state` is read when the upload finishes, not when publish was tapped. Any other
                // value publishes nothing and leaves the dialog open.
                when (state) {
                    STATE_SERVICE -> {
                        publishProduct(opt, true)
                    }
                    STATE_WHOLESALE -> {
                        publishProduct(opt, false)
                    }
                }
            }

        })

        // A null result keeps the form open for another try. Success dismisses the dialog and
        // closes the screen.
        vm.addProductLiveData.observe(this, Observer {
            if (null == it) {
                ToastUtils.show("添加失败")
                commonDialog.dismiss()
            } else {
                commonDialog.dismiss()
                ToastUtils.show("添加成功")
                finish()
            }
        })

    }


    /**
     * Completes the request body that already holds "picture". For example, editing service 42
     * yields
     * {"picture":{...},"goodsType":"1","goodsName":...,"originPrice":...,"price":...,"id":42,"content":...}.
     * goodsType and prices are sent as the strings typed, not numbers.
     */
    private fun publishProduct(opt: JsonObject, isService: Boolean) {

        if (isService) {
            opt.addProperty("goodsType", "1")
            opt.addProperty("goodsName", et_service_name.text.toString())
            opt.addProperty("originPrice", et_service_origin_price.text.toString())
            opt.addProperty("price", et_service_price.text.toString())
            if (productId != 0)
                opt.addProperty("id", productId)
            opt.addProperty("content", content)


        } else {
            if (!isService) {

                opt.addProperty("goodsType", "2")
                opt.addProperty("goodsName", et_wholesale_name.text.toString())
                opt.addProperty("originPrice", et_wholesale_origin_price.text.toString())
                opt.addProperty("price", et_wholesale_price.text.toString())
                if (productId != 0)
                    opt.addProperty("id", productId)
                opt.addProperty("content", contentWholeSale)

            }
        }
        vm.addProduct(opt)
    }

    /**
     * Starts as a service, which matches the service form being the initial choice until the radio
     * group or the loaded detail changes it.
     */
    private var state = STATE_SERVICE

    /**
     * Opens the image picker for a single compressed image. The pick is returned to
     * onActivityResult under the given request code.
     */
    private fun selectMedia(requestCode: Int) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .compress(true)
                .isWeChatStyle(true)
                .maxSelectNum(1)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(requestCode)
    }

    /**
     * Pictures already stored on the server, set only from the loaded detail.
     */
    private var service_pic: Picture? = null
    private var wholeSale_pic: Picture? = null


    /**
     * Images picked on this device that still need uploading. A new pick replaces any server
     * picture in the same slot.
     */
    private var imgService: LocalMedia? = null
    private var imgWholeSale: LocalMedia? = null

    /**
     * Cancelled results are ignored. 11000 and 12000 carry editor HTML, and every other code is
     * treated as an image-picker result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {

            when (requestCode) {
                11000 -> {

                    // A missing intent or extra resets the content to an empty string.
                    content = data?.getStringExtra("data") ?: ""

                }

                12000 -> {
                    contentWholeSale = data?.getStringExtra("data") ?: ""

                }
                else -> {

                    // Only the first image is used, because the picker allows one. Any code other
                    // than 10000 fills the group-purchase slot.
                    val images = PictureSelector.obtainMultipleResult(data)
                    if (requestCode == 10000) {

                        // Dropping the server picture forces publishing to upload the new image
                        // instead of reusing the old one.
                        service_pic = null
                        imgService = images[0]


                        // Previews the compressed file that the picker produced because
                        // compress(true) was set.
                        val options = ImageLoaderOptions()
                                .load(images[0].compressPath)
                                .transform(CenterCrop())
                        options.into(iv_service)
                        ImageLoader.getInstance().loadOptions(options)
                        iv_service_del.visibility = View.VISIBLE
                    } else {

                        wholeSale_pic = null
                        imgWholeSale = images[0]



                        val options = ImageLoaderOptions()
                                .load(images[0].compressPath)
                                .transform(CenterCrop())
                        options.into(iv_wholesale)
                        ImageLoader.getInstance().loadOptions(options)
                        iv_wholesale_del.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private lateinit var commonDialog: CommonDialog


    private lateinit var uploadViewModel: UploadViewModel

    /**
     * HTML from the editor for the service form. contentWholeSale holds the same for the
     * group-purchase form.
     */
    private var content = ""

    private var contentWholeSale = ""

    private var isEdit = false

    private var productId = 0

    override fun getToolbarTitle(): String? {
        return "添加商品"
    }
}
