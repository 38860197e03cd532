/*
 * BaseMVVMActivity's onCreate injects the html extra before initView puts it in the editor with
 * the cursor at the end. A tap on the image or video button opens the gallery for one item. That
 * item is uploaded through UploadViewModel, and on success the returned path is inserted as a tag
 * at the current cursor.
 */
package com.pelvilin.me.view.activity

import android.content.Intent
import android.text.TextUtils

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.pelvilin.lib.common.business.arouter.ME_WHOLE_SALE_EDIT
import com.pelvilin.lib.common.business.common.GlideEngine
import com.pelvilin.lib.common.business.net.model.UploadViewModel
import com.pelvilin.me.R
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.network.toolbar.CustomToolbar

import kotlinx.android.synthetic.main.activity_rich_text_edit.*

import org.wordpress.aztec.AztecAttributes

/**
 * These request codes tell an image pick from a video pick in onActivityResult; results under any
 * other code are ignored there.
 */
private const val REQUEST_IMAGE = 20000
private const val REQUEST_VIDEO = 20001

/**
 * Description: 图文详情编辑. The HTML is edited as text; picked images and videos are uploaded and
 * put in at the cursor as img / video tags. 完成 returns the text as extra "data".
 */
@Route(path = ME_WHOLE_SALE_EDIT)
class RichTextEditActivity : BaseMVVMActivity<UploadViewModel>() {

    @Autowired
    @JvmField
    var html: String? = null

    override fun getViewModel(): UploadViewModel = obtainViewModel(UploadViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.activity_rich_text_edit

    override fun initView() {
        super.initView()
        et_content.setText(html)
        et_content.setSelection(et_content.length())
    }

    override fun initEvent() {
        tv_image.setOnClickListener { selectMedia(PictureMimeType.ofImage(), REQUEST_IMAGE) }
        tv_video.setOnClickListener { selectMedia(PictureMimeType.ofVideo(), REQUEST_VIDEO) }
    }

    /**
     * Picks at most one item, compressed and shown with the shared GlideEngine; the result comes
     * back to onActivityResult under requestCode.
     */
    private fun selectMedia(mimeType: Int, requestCode: Int) {
        PictureSelector.create(this)
            .openGallery(mimeType)
            .compress(true)
            .isWeChatStyle(true)
            .maxSelectNum(1)
            .loadImageEngine(GlideEngine.createGlideEngine())
            .forResult(requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK || (requestCode != REQUEST_IMAGE && requestCode != REQUEST_VIDEO)) return
        // Only the first picked item is used, since maxSelectNum is 1; the compressed file is
        // preferred, and the original path is used when there is no compressed one.
        val media = PictureSelector.obtainMultipleResult(data)[0]
        val attributes = AztecAttributes()
        attributes.setValue("src", if (TextUtils.isEmpty(media.compressPath)) media.path else media.compressPath)
        if (requestCode == REQUEST_IMAGE) {
            vm.uploadImageByPath(attributes, object : UploadViewModel.UploadListener {
                override fun onProgress(progress: Double) {
                }

                // Progress reports are ignored; the tag is inserted only once the upload succeeds,
                // at wherever the cursor is by then.
                override fun onUploadSuccess(path: String) {
                    insert("<img src=\"$path\">")
                }
            })
        } else {
            vm.uploadVideo(this, attributes, object : UploadViewModel.UploadListener {
                override fun onProgress(progress: Double) {
                }

                override fun onUploadSuccess(path: String) {
                    insert("<video src=\"$path\" controls=\"controls\"></video>")
                }
            })
        }
    }

    private fun insert(tag: String) {
        // selectionStart is -1 when the editor has no selection, so it is clamped to 0 and the tag
        // goes at the start.
        et_content.text.insert(Math.max(et_content.selectionStart, 0), tag)
    }

    override fun getToolBar(): CustomToolbar? = CustomToolbar.Builder(this)
        .title("编辑详情")
        .rightText("完成")
        .rightTextOnClickListener {
            setResult(RESULT_OK, Intent().putExtra("data", et_content.text.toString()))
            finish()
        }
        .build()
}
