/*
 * Collects a shop's registration details and submits them for review. Input comes from text
 * fields, a three-level province/city/district picker, a category list, two hour-minute pickers,
 * one licence photo and up to six door photos. The picker's data is parsed from province.json on a
 * background thread. An AMap location client prefills the address and coordinates, and the map
 * screen can replace the coordinates. Submitting runs a chain through the LoginViewModel: licence
 * upload, then door-photo upload, then the JSON submission, each step started by the previous
 * LiveData result. A null result at any step only dismisses the loading dialog; success finishes
 * this screen and opens the pending-review screen.
 */
package com.pelvilin.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.common.utils.android.UIUtils
import com.common.utils.image.ImageLoader
import com.common.utils.toast.ToastUtils
import com.common.utils.ui.dialog.inner.CommonDialog
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.recycleview.decoration.SpacesItemDecoration
import com.common.utils.utils.ARouterUtils
import com.common.utils.utils.DateUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pelvilin.lib.common.business.adapter.GridImageAdapter
import com.pelvilin.lib.common.business.adapter.ShopCategoryAdapter
import com.pelvilin.lib.common.business.arouter.LOGIN_CHECKING
import com.pelvilin.lib.common.business.arouter.MAP
import com.pelvilin.lib.common.business.arouter.SUBMIT_DATA
import com.pelvilin.lib.common.business.bean.JsonBean
import com.pelvilin.lib.common.business.bean.UploadBean
import com.pelvilin.lib.common.business.common.GetJsonDataUtil
import com.pelvilin.lib.common.business.common.GlideEngine
import com.pelvilin.lib.common.business.view.holder.LoadingDialogHolder
import com.pelvilin.net.model.LoginViewModel
import com.pelvilin.network.base.BaseMVVMActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_submit_data.*
import org.json.JSONArray
import java.util.ArrayList
import java.util.Calendar

const val SINGLE_CHOOSE = 10000
const val MULTIPLE_CHOOSE = 10001
/**
 * Door-photo limit; it also decides whether the empty add-photo tile is appended after a pick.
 */
const val MAX_PIC_SIZE = 6

@Route(path = SUBMIT_DATA)
class SubmitDataActivity : BaseMVVMActivity<LoginViewModel>() {

    override fun getViewModel(): LoginViewModel = obtainViewModel(LoginViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.activity_submit_data

    override fun getToolbarTitle(): String? = "提交资料"

    private lateinit var adapter: GridImageAdapter

    private lateinit var shopCategoryAdapter: ShopCategoryAdapter

    /**
     * Loading dialog that outside taps cannot close. It is shown when submission starts and
     * dismissed when any step returns null or the final result arrives.
     */
    private lateinit var commonDialog: CommonDialog

    private lateinit var mLocationClient: AMapLocationClient

    //营业执照照片
    private var businessLicense: LocalMedia? = null

    //营业执照上传结果
    private var singleImgBean: UploadBean? = null

    /**
     * Message codes for mHandler: start parsing, parsing done, parsing failed.
     */
    val MSG_LOAD_DATA = 0x0001
    private val MSG_LOAD_SUCCESS = 0x0002
    private val MSG_LOAD_FAILED = 0x0003

    /**
     * Becomes true on MSG_LOAD_SUCCESS; until then, tapping the area field only shows a wait
     * message.
     */
    private var isLoaded = false
    /**
     * The parsing thread is non-null after the first MSG_LOAD_DATA, which keeps it from being
     * started twice.
     */
    var thread: Thread? = null

    override fun initView() {
        //启动定位
        initLocation()

        commonDialog =
            DialogHelper(this).canceledOnTouchOutside(false)
                .build(LoadingDialogHolder(this))
    }

    override fun initData() {
        //默认添加一张图片以解决未选择图片默认显示照片选择页
        selectList.add(LocalMedia())
        adapter = GridImageAdapter(selectList)

        rcv_list.addItemDecoration(
            SpacesItemDecoration(
                UIUtils.dp2px(6f).toInt(),
                3
            )
        )
        rcv_list.layoutManager = GridLayoutManager(this, 3)
        adapter.bindToRecyclerView(rcv_list)

        //解析省市数据
        mHandler.sendEmptyMessage(MSG_LOAD_DATA)

        rcv_shop.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        shopCategoryAdapter = ShopCategoryAdapter()
        shopCategoryAdapter.bindToRecyclerView(rcv_shop)

        // The result arrives on shopCategoryLiveData and fills the horizontal category list.
        vm.getShopCategories()
    }

    override fun initEvent() {

        // Only a tap on the trailing empty tile (last position, with neither a compressed nor an
        // original path) opens the picker; taps on real photos do nothing here.
        adapter.setOnItemClickListener { adapter, view, position ->
            val localMedia = adapter.data[position] as LocalMedia
            val last = position == selectList.size - 1
            val empty = TextUtils.isEmpty(localMedia.compressPath) && TextUtils.isEmpty(localMedia.path)
            if (last && empty) {
                selectMedia(MAX_PIC_SIZE, MULTIPLE_CHOOSE)
            }
        }

        // Removes the same index from both lists, which line up because the empty tile, when
        // present, is last. If the count drops from six photos to five, the grid had no add tile,
        // so one is appended; deleting one of 6 leaves 5 photos plus the tile.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            selectList.removeAt(position)
            localMediaList.removeAt(position)
            if (localMediaList.size == 5) {
                selectList.add(LocalMedia())
            }
            adapter.notifyDataSetChanged()
        }

        fl_select.setOnClickListener {
            selectMedia(1, SINGLE_CHOOSE)
        }

        // Restores the add-picture image in the licence slot and hides the delete button.
        iv_del.setOnClickListener {
            ImageLoader.getInstance()
                .load(ResourcesCompat.getDrawable(resources, R.drawable.addpic, theme)!!)
                .placeholder(R.drawable.addpic)
                .error(R.drawable.addpic)
                .into(iv_pic)
            iv_del.visibility = View.GONE
        }

        tv_select_area.setOnClickListener {

            hideSoftInput(tv_select_area)

            // The picker needs the three option lists filled by the parsing thread, so it waits
            // for isLoaded.
            if (isLoaded) {
                showPickerView()
            } else {
                Toast.makeText(
                    this,
                    "Please waiting until the data is parsed",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        iv_location.setOnClickListener {
            // MapActivity returns "latitude,longitude" under "data", which the 20000 branch of
            // onActivityResult handles.
            ARouterUtils.startForResult(this, MAP, 20000)
        }

        tv_sumbit.setOnClickListener {

            // Checks run in this order and stop at the first failure with a toast; nothing is
            // uploaded until all of them pass.
            if (TextUtils.isEmpty(et_name.text.toString())) {
                ToastUtils.show("店铺名字不能为空")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(et_business_license.text.toString())) {
                ToastUtils.show("营业执照不能为空")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(tv_select_area.text.toString())) {
                ToastUtils.show("地区不能为空")
                return@setOnClickListener
            }

            // A value of -1 from getSelectID is treated as no category chosen.
            if (shopCategoryAdapter.getSelectID() == -1) {
                ToastUtils.show("请选择店铺分类")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(et_address.text.toString())) {
                ToastUtils.show("详细地址不能为空")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(et_price.text.toString())) {
                ToastUtils.show("人均价格不能为空")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(tv_open_time.text.toString()) || TextUtils.isEmpty(tv_close_time.text.toString())) {
                ToastUtils.show("营业时间不能为空")
                return@setOnClickListener
            }
            // Compares the full millisecond timestamps returned by the two pickers. Both open on
            // today's date and show only hours and minutes, so 18:00 to 09:00 on the same day is
            // rejected.
            if (startTime > endTime) {
                ToastUtils.show("营业开始时间不能晚于结束时间")
                return@setOnClickListener
            }
            if (businessLicense == null) {
                ToastUtils.show("营业执照不能为空")
                return@setOnClickListener
            }
            if (localMediaList.isEmpty()) {
                ToastUtils.show("门头照片不能为空")
                return@setOnClickListener
            }

            // The dialog stays up across all three requests and is dismissed by whichever observer
            // ends the chain.
            commonDialog.show()

            vm.uploadSingleImage(businessLicense!!)
        }

        // Step two: a non-null licence upload result is kept for the JSON and triggers the
        // door-photo upload; null ends the chain.
        vm.updateSingleFileLiveData.observe(this, Observer {
            if (it == null) {
                commonDialog.dismiss()
                return@Observer
            }
            singleImgBean = it
            vm.uploadImage(localMediaList)
        })

        // Step three: `it` is the list of uploaded door photos. Province, city and region come
        // from the picker selections, and times are formatted as full date-times. The coordinates
        // are the strings last set by the location client or the map screen, or empty if neither
        // ran.
        vm.updateFileLiveData.observe(this, Observer {
            if (it == null) {
                commonDialog.dismiss()
                return@Observer
            }
            val jsonObject = JsonObject()
            jsonObject.addProperty("shopName", et_name.text.toString())
            jsonObject.addProperty("bussinessLicenseNo", et_business_license.text.toString())
            jsonObject.addProperty("province", opt1tx)
            jsonObject.addProperty("city", opt2tx)
            jsonObject.addProperty("region", opt3tx)
            jsonObject.addProperty("adress", et_address.text.toString())
            jsonObject.addProperty("shopCategoryId", shopCategoryAdapter.getSelectID())
            jsonObject.addProperty("perCapitaPrice", et_price.text.toString())
            jsonObject.addProperty("openTime", DateUtils.formatTimestamp("yyyy-MM-dd HH:mm:ss", startTime))
            jsonObject.addProperty("closeTime", DateUtils.formatTimestamp("yyyy-MM-dd HH:mm:ss", endTime))

            val licenseJson = JsonObject()
            licenseJson.addProperty("url", singleImgBean?.url)
            licenseJson.addProperty("name", singleImgBean?.name)
            licenseJson.addProperty("size", singleImgBean?.size)
            licenseJson.addProperty("type", singleImgBean?.type)
            jsonObject.add("license", licenseJson)

            val jsonArray = JsonArray()
            it.forEach {
                val imgJson = JsonObject()
                imgJson.addProperty("url", it.url)
                imgJson.addProperty("name", it.name)
                imgJson.addProperty("size", it.size)
                imgJson.addProperty("type", it.type)
                jsonArray.add(imgJson)
            }

            jsonObject.add("shopDoors", jsonArray)
            jsonObject.addProperty("longitude", longitude)
            jsonObject.addProperty("latitude", latitude)


            vm.submitCheckInfo(jsonObject)
        })

        tv_open_time.setOnClickListener {
            hideSoftInput(tv_open_time)
            pvOpenTime.show()
        }
        tv_close_time.setOnClickListener {
            hideSoftInput(tv_close_time)
            pvCloseTime.show()
        }

        vm.shopCategoryLiveData.observe(this, Observer {
            shopCategoryAdapter.setNewData(it)
        })

        // A non-null result finishes this screen before opening the pending-review screen. The
        // dialog is dismissed either way.
        vm.submitInfoLiveData.observe(this, Observer {
            if (it != null) {
                ToastUtils.show("提交成功")
                finish()
                ARouter.getInstance().build(LOGIN_CHECKING).navigation()
            }
            commonDialog.dismiss()
        })
    }

    /**
     * Data for the photo grid: the picked door photos plus, while there are fewer than
     * MAX_PIC_SIZE, one trailing empty LocalMedia that acts as the add tile.
     */
    private val selectList = ArrayList<LocalMedia>()
    /**
     * Only the real door photos, without the add tile; this is what gets uploaded and what the
     * picker preselects.
     */
    private var localMediaList = ArrayList<LocalMedia>()

    /**
     * The request codes are SINGLE_CHOOSE for the licence photo, MULTIPLE_CHOOSE for the door photos
     * (up to MAX_PIC_SIZE) and 20000 for the map screen. onActivityResult dispatches on them.
     */
    private fun selectMedia(maxSelectNum: Int, requestCode: Int) {
        // compress(true) is why results are read by compressPath first. selectionMedia preselects
        // the current door photos.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .compress(true)
            .isWeChatStyle(true)
            .maxSelectNum(maxSelectNum)
            .selectionMedia(localMediaList)
            .loadImageEngine(GlideEngine.createGlideEngine())
            .forResult(requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or map screen leaves every field unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            SINGLE_CHOOSE -> {
                // The single pick returns one item. Its compressed path is shown when present,
                // else the original path, while the LocalMedia itself is kept for upload.
                val localMedia = PictureSelector.obtainMultipleResult(data)[0]
                val result = if (!TextUtils.isEmpty(localMedia.compressPath)) {
                    localMedia.compressPath
                } else {
                    localMedia.path
                }
                businessLicense = localMedia
                iv_del.visibility = View.VISIBLE
                ImageLoader.getInstance()
                    .load(result)
                    .placeholder(R.drawable.addpic)
                    .error(R.drawable.addpic)
                    .into(iv_pic)
            }
            MULTIPLE_CHOOSE -> {
                // The picker returns the full new selection, which replaces the old list. Picking
                // 4 photos gives selectList 4 photos plus the add tile; picking 6 gives no tile.
                localMediaList =
                    PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                selectList.clear()
                selectList.addAll(localMediaList)
                if (selectList.size < MAX_PIC_SIZE) {
                    selectList.add(LocalMedia())
                }
                adapter.notifyDataSetChanged()
            }
            20000 -> {
                val data = data?.getStringExtra("data")
                data?.let {
                    // Latitude comes first, as MapActivity writes it; "31.2,121.5" sets latitude
                    // "31.2" and longitude "121.5".
                    val split = data.split(",")
                    latitude = split[0]
                    longitude = split[1]
                }
            }
        }
    }

    /**
     * options2Items[p] holds the city names of province p, and options3Items[p][c] holds the
     * districts of city c in that province. The indexes match options1Items so the picker can link
     * its three wheels.
     */
    private val options2Items = ArrayList<ArrayList<String>>()
    private val options3Items = ArrayList<ArrayList<ArrayList<String>>>()
    private var options1Items: List<JsonBean> = ArrayList()
    /**
     * Runs on the background thread started by MSG_LOAD_DATA and reports back only through
     * mHandler messages.
     */
    fun initJsonData() {
        //从 assets 中读取省市区数据
        val JsonData = GetJsonDataUtil().getJson(this, "province.json")
        val jsonBean = parseData(JsonData)
        /* 添加省份数据 */
        options1Items = jsonBean
        for (i in jsonBean.indices) { //遍历省份
            val cityList = ArrayList<String>() //该省的城市列表（第二级）
            val province_AreaList = ArrayList<ArrayList<String>>() //该省的所有地区列表（第三极）
            for (c in 0 until jsonBean[i].getCityList().size) { //遍历该省份的所有城市
                val CityName: String = jsonBean[i].getCityList().get(c).getName()
                cityList.add(CityName) //添加城市
                val city_AreaList = ArrayList<String>() //该城市的所有地区列表
                city_AreaList.addAll(jsonBean[i].getCityList().get(c).getArea())
                province_AreaList.add(city_AreaList) //添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */options2Items.add(cityList)
            /**
             * 添加地区数据
             */options3Items.add(province_AreaList)
        }
        // Also sent after parseData has posted MSG_LOAD_FAILED, so isLoaded still becomes true
        // with whatever provinces were parsed, possibly none.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS)
    }

    /**
     * Parses the JSON array element by element with Gson. On any exception it posts
     * MSG_LOAD_FAILED and returns the entries parsed before the error.
     */
    fun parseData(result: String): ArrayList<JsonBean> { //Gson 解析
        val detail = ArrayList<JsonBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java)
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED)
        }
        return detail
    }

    /**
     * Created lazily on first use, which is in initData on the main thread. The no-argument
     * Handler therefore binds to the main looper, and all three messages, including those sent
     * from the parsing thread, are handled there.
     */
    private val mHandler: Handler by lazy {
        object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    MSG_LOAD_DATA -> {
                        if (thread == null) { //如果已创建就不再重新创建子线程了
                            //子线程中解析省市区数据
                            thread = Thread(Runnable { initJsonData() })
                            (thread as Thread).start()
                        }
                    }
                    MSG_LOAD_SUCCESS -> isLoaded = true
                    MSG_LOAD_FAILED -> Toast.makeText(
                        this@SubmitDataActivity,
                        "获取省市数据失败",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }


    /**
     * Picker selections kept as separate texts for the province, city and region JSON fields; the
     * area field shows them joined.
     */
    private var opt1tx = ""
    private var opt2tx = ""
    private var opt3tx = ""
    /**
     * Coordinates are kept as strings and written by both the location callback and the map
     * result, whichever comes last; they stay empty until one of them runs.
     */
    private var longitude = ""
    private var latitude = ""

    private fun showPickerView() {// 弹出选择器
        val pvOptions =
            OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v -> //返回的分别是三个级别的选中位置
                opt1tx = if (options1Items.size > 0) options1Items[options1].pickerViewText else ""
                opt2tx =
                    if (options2Items.size > 0 && options2Items[options1].size > 0) options2Items[options1][options2] else ""
                opt3tx =
                    if (options2Items.size > 0 && options3Items[options1].size > 0 && options3Items[options1][options2].size > 0) options3Items[options1][options2][options3] else ""
                tv_select_area.text = opt1tx + opt2tx + opt3tx
            })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build<Any>()

        pvOptions.setPicker(options1Items, options2Items, options3Items)//三级选择器
        pvOptions.show()
    }

    /**
     * 高德地图
     */

    private fun initLocation() {
        // Uses the application context; the client is released in onDestroy.
        mLocationClient = AMapLocationClient(applicationContext)
        mLocationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(aMapLocation: AMapLocation) {

                // errorCode 0 is a successful fix. The coordinates are stored, and the address
                // field is prefilled with street, number and POI name, replacing anything typed.
                if (aMapLocation.errorCode == 0) {
                    longitude = aMapLocation.longitude.toString()
                    latitude = aMapLocation.latitude.toString()
                    et_address.setText(aMapLocation.street + aMapLocation.streetNum + aMapLocation.poiName)
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    Log.e(
                        "AmapError", "location Error, ErrCode:"
                                + aMapLocation.errorCode + ", errInfo:"
                                + aMapLocation.errorInfo
                    )
                }
            }
        })
        //设置定位参数
        val option = AMapLocationClientOption()
        option.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn


        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(option)
        //启动定位
        mLocationClient.stopLocation()
        // Started after the option is set, so the fix uses the SignIn purpose.
        mLocationClient.startLocation()
    }

    /**
     * 时间选择器
     */
    var startTime = 0L
    /**
     * Like startTime, this stays 0 until its picker is confirmed and then holds the picked moment
     * in epoch milliseconds.
     */
    var endTime = 0L
    /**
     * Built on the first tap of the opening-time field. Its range ends at the current moment, and
     * only the hour and minute columns are shown; the six flags are year, month, day, hour,
     * minute, second.
     */
    private val pvOpenTime: TimePickerView by lazy {
        //可选范围：一百年前至今
        val selectedDate = Calendar.getInstance()
        selectedDate.set(selectedDate[Calendar.YEAR] - 100, selectedDate[Calendar.MONTH], selectedDate[Calendar.DATE]);


        TimePickerBuilder(this, OnTimeSelectListener { date, v ->

            startTime = date.time
            tv_open_time.text = DateUtils.formatTimestamp("HH:mm", date.time)
        }).setType(booleanArrayOf(false, false, false, true, true, false))
            .setLabel("", "", "", "", "", "")
            .setRangDate(selectedDate, Calendar.getInstance())
            .setDate(Calendar.getInstance())
            .setCancelText("取消")
            .setCancelColor(Color.parseColor("#97969A"))
            .setSubmitColor(Color.parseColor("#FC4F4B"))
            .setSubmitText("确定").build()

    }

    /**
     * Mirror of pvOpenTime for the closing time, with a range that starts at the current moment.
     */
    private val pvCloseTime: TimePickerView by lazy {
        //可选范围：现在至一百年后
        val selectedDate = Calendar.getInstance()
        selectedDate.set(selectedDate[Calendar.YEAR] + 100, selectedDate[Calendar.MONTH], selectedDate[Calendar.DATE]);


        TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            endTime = date.time
            tv_close_time.text = DateUtils.formatTimestamp("HH:mm", date.time)

        }).setType(booleanArrayOf(false, false, false, true, true, false))
            .setLabel("", "", "", "", "", "")
            .setRangDate(Calendar.getInstance(), selectedDate)
            .setDate(Calendar.getInstance())
            .setCancelText("取消")
            .setCancelColor(Color.parseColor("#97969A"))
            .setSubmitColor(Color.parseColor("#FC4F4B"))
            .setSubmitText("确定").build()

    }

    /**
     * 隐藏键盘
     */
    fun hideSoftInput(view: View) {
        // Called before each picker opens, so the keyboard does not cover it.
        val imm =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the location client created in initView.
        mLocationClient.onDestroy()
    }

}
