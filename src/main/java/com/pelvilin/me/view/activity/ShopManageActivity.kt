/*
 * Loads the shop record, fills an edit form with it, and posts the edited fields through
 * MeViewModel.modifyShopInfo. Door photos sit in three lists: shopDoors holds UploadBeans already
 * on the server, localMediaList holds newly picked local images, and totalMediaList is what the
 * grid shows, with server photos first, then local ones, then one empty LocalMedia as an add slot
 * while fewer than MAX_PIC_SIZE images are shown. On save, local images go to UploadViewModel
 * first, and the returned beans are appended after shopDoors; when there are no local images,
 * shopDoors is sent as it is. Province, city and region options are parsed from province.json on a
 * worker thread started through MHandler, and isLoaded holds back the area picker until that
 * parsing finishes.
 */
package com.pelvilin.me.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.utils.android.UIUtils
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
import com.pelvilin.lib.common.business.arouter.MAP
import com.pelvilin.lib.common.business.arouter.ME_SHOP_MANAGE
import com.pelvilin.lib.common.business.bean.JsonBean
import com.pelvilin.lib.common.business.bean.ShopCategoryBean
import com.pelvilin.lib.common.business.bean.UploadBean
import com.pelvilin.lib.common.business.common.GetJsonDataUtil
import com.pelvilin.lib.common.business.common.GlideEngine
import com.pelvilin.lib.common.business.net.model.UploadViewModel
import com.pelvilin.lib.common.business.view.holder.LoadingDialogHolder
import com.pelvilin.me.R
import com.pelvilin.me.bean.ShopInfoBean
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.network.base.BaseMVVMActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_shop_manage.*
import org.json.JSONArray
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Cap on door photos; the empty add slot is appended only while the grid shows fewer than this
 * many.
 */
const val MAX_PIC_SIZE = 6

/**
 * 修改店铺
 */
@Route(path = ME_SHOP_MANAGE)
class ShopManageActivity : BaseMVVMActivity<MeViewModel>() {


    //修改店铺
    private lateinit var shopInfoBean: ShopInfoBean
    //分类数据
    private lateinit var shopCategoryAdapter : ShopCategoryAdapter
    //大图
    private lateinit var adapter: GridImageAdapter
    /**
     * Images picked in this session and not uploaded yet; each gallery result replaces the whole
     * list.
     */
    private var localMediaList: ArrayList<LocalMedia> =ArrayList()
    /**
     * Backing list of the photo grid, handed to GridImageAdapter and rebuilt from shopDoors plus
     * localMediaList.
     */
    private var totalMediaList: ArrayList<LocalMedia>  =ArrayList()
    /**
     * Picker levels are aligned by index: options2Items[p] holds the city names of province p, and
     * options3Items[p][c] holds the area names of city c in that province.
     */
    private var options1Items: List<JsonBean> = ArrayList()
    private val options2Items:ArrayList<ArrayList<String>> = ArrayList()
    private val options3Items: ArrayList<ArrayList<ArrayList<String>>> = ArrayList()
    /**
     * Province, city and region sent as they are by modifyShopInfo; set from the loaded record or
     * from the area picker.
     */
    private var opt1tx=""
    private var opt2tx=""
    private var opt3tx=""
    /**
     * Coordinates as strings, taken from the record or from the map screen's result.
     */
    private var longitude = ""
    private var latitude = ""
    /**
     * Opening and closing times in milliseconds, set from the record or from the time pickers and
     * compared on save.
     */
    private var startTime:Long = 0
    private var endTime:Long = 0
    private lateinit var uploadViewModel: UploadViewModel
    private lateinit var commonDialog: CommonDialog
    /**
     * Server photos still kept; deleting one of them from the grid removes it here too, so it is
     * left out of the request.
     */
    private var shopDoors =  ArrayList<UploadBean>()


    override fun getLayoutId(): Int {
       return R.layout.activity_shop_manage
    }

    override fun getViewModel(): MeViewModel {
        return obtainViewModel(MeViewModel::class.java)
    }

    override fun initView() {
        rcv_shop.layoutManager = GridLayoutManager(this, 3)
        shopCategoryAdapter = ShopCategoryAdapter()
        shopCategoryAdapter.bindToRecyclerView(rcv_shop)

        rcv_list.isNestedScrollingEnabled = false
        // The adapter shares totalMediaList, so changing that list and calling
        // notifyDataSetChanged updates the grid without handing over new data.
        adapter = GridImageAdapter(totalMediaList)

        rcv_list.addItemDecoration(
                SpacesItemDecoration(UIUtils.dp2px(6f).toInt(), 3)
        )

        rcv_list.layoutManager = GridLayoutManager(this, 3)

        adapter.bindToRecyclerView(rcv_list)

        // Loading dialog that an outside tap cannot close; it is shown on save and dismissed on a
        // failed upload or on the modify result.
        commonDialog = DialogHelper(this)
                .canceledOnTouchOutside(false)
                .build(LoadingDialogHolder(this))


    }

    override fun initData() {
        //获取商铺
        vm.getShopInfoDetail()
        //初始化省市区
        mHandler.sendEmptyMessage(MSG_LOAD_DATA)
        //初始上传
        uploadViewModel = obtainViewModel(UploadViewModel::class.java)
    }

    override fun initEvent() {
        iv_location.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                 // The result for request code 20000 is read in onActivityResult.
                 ARouterUtils.startForResult(this@ShopManageActivity,MAP,20000)
            }
        })
        vm.shopInfoLiveData.observe(this, Observer<ShopInfoBean> {
            // Categories are requested only after the record is stored, because the category
            // observer reads shopInfoBean.shopCategoryId.
            shopInfoBean = it
            //获取分类
            vm.getShopCategories()

            et_name.setText(it.shopName)
            // The city is left out when it equals the province; for example, province "A", city
            // "A" and region "B" display as "AB".
            val shopPlace = if (TextUtils.equals(it.province, it.city))
                StringBuilder().append(it.province).append(it.region)
            else
                StringBuilder().append(it.province).append(it.city).append(it.region)
            tv_select_area.setText(shopPlace.toString())
            et_address.setText(it.adress)
            et_price.setText(it.perCapitaPrice)
            et_phone.setText(it.telepone)
            // Server times arrive as "yyyy-MM-dd HH:mm:ss" and are shown as HH:mm only.
            tv_open_time.setText(DateUtils.formatTimestamp("HH:mm", DateUtils.formatToDate(it.openTime,"yyyy-MM-dd HH:mm:ss").time))
            tv_close_time.setText(DateUtils.formatTimestamp("HH:mm", DateUtils.formatToDate(it.closeTime,"yyyy-MM-dd HH:mm:ss").time))

            opt1tx = it.province
            opt2tx = it.city
            opt3tx = it.region

            startTime = DateUtils.formatToDate(it.openTime,"yyyy-MM-dd HH:mm:ss").time
            endTime = DateUtils.formatToDate(it.closeTime,"yyyy-MM-dd HH:mm:ss").time
            longitude = it.longitude
            latitude = it.latitude

            // Each stored URL becomes a LocalMedia with only path set, so server photos show in
            // the grid ahead of any local picks.
            shopDoors = it.shopDoors as ArrayList<UploadBean>
            for (bean in shopDoors) {
                val localMedia = LocalMedia()
                localMedia.path = bean.url
                totalMediaList.add(localMedia)
            }
            // For example, 4 server photos give 5 grid items (4 images and the add slot), while 6
            // photos give no slot.
            if (totalMediaList.size < MAX_PIC_SIZE) {
                totalMediaList.add(LocalMedia())
            }
            adapter.notifyDataSetChanged()
        })

        // Marks the first category whose id matches the shop's, so it is already selected when the
        // adapter receives the list.
        vm.shopCategoryLiveData.observe(this, Observer<List<ShopCategoryBean>> {
            for (category in it) {
                if(category.id == shopInfoBean.shopCategoryId ){
                    category.isSelect = true
                    break
                }
            }

            shopCategoryAdapter.setNewData(it)
        })

        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, i ->
            val media = adapter.data[i] as LocalMedia
            // The add slot is the last item with neither a path nor a compressPath; the picker
            // limit excludes server photos, so 2 of them leave 4 picks.
            if (i == totalMediaList.size - 1 &&
                    TextUtils.isEmpty(media.compressPath) && TextUtils.isEmpty(media.path)) {
                //判断添加索引是最后一个索引时
                selectMedia(MAX_PIC_SIZE-shopDoors.size)
            }
        }


        // Indices below shopDoors.size point into shopDoors and higher ones into localMediaList at
        // i - shopDoors.size; for example, with 2 server photos, deleting item 3 removes
        // localMediaList[1].
        adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener{
            adapter, view, i ->
            if(i >= shopDoors.size){
                localMediaList.removeAt(i-shopDoors.size)
            }else{
                shopDoors.removeAt(i)
            }
            totalMediaList.removeAt(i)
            // A count of 5 after the removal means the grid was full at 6 with no slot, so the add
            // slot is put back; at lower counts it is already present.
            if(localMediaList.size + shopDoors.size == 5 ){
                totalMediaList.add(LocalMedia())
            }
            adapter.notifyDataSetChanged()
        }


        tv_open_time.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                hideSoftInput(tv_open_time)
                // The keyboard is hidden first so the picker is not drawn under it.
                pvOpenTime.show()
            }

        })


        tv_close_time.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                hideSoftInput(tv_close_time)
                pvCloseTime.show()
            }

        })

        // Checks run in this order, and the first failure shows its toast and cancels the save.
        tv_save.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if(TextUtils.isEmpty(et_name.text.toString())){
                    ToastUtils.show("店铺名字不能为空")
                    return
                }
                if(TextUtils.isEmpty(tv_select_area.text.toString())){
                    ToastUtils.show("地区不能为空")
                    return
                }
                if(shopCategoryAdapter.getSelectID() == -1){
                    ToastUtils.show("请选择店铺分类")
                    return
                }
                if(TextUtils.isEmpty(et_address.text.toString())){
                    ToastUtils.show("详细地址不能为空")
                    return
                }
                if(TextUtils.isEmpty(et_phone.text.toString())){
                    ToastUtils.show("联系方式不能为空")
                    return
                }
                // A field holding only "￥" counts as empty, because the price watcher always puts
                // that prefix in front.
                if(TextUtils.isEmpty(et_price.text.toString()) || TextUtils.equals(et_price.text.toString() ,"￥")){
                    ToastUtils.show("人均价格不能为空")
                    return
                }
                if(TextUtils.isEmpty(tv_open_time.text.toString()) ||  TextUtils.isEmpty(tv_close_time.text.toString())){
                    ToastUtils.show("营业时间不能为空")
                    return
                }
                if(startTime > endTime){
                    ToastUtils.show("营业开始时间不能晚于结束时间")
                    return
                }
                if(totalMediaList.isEmpty()){
                    ToastUtils.show("门头照片不能为空")
                    return
                }
                // The dialog opens before either path and is closed by the upload observer on
                // failure or by the modify observer.
                commonDialog.show()
                if(localMediaList.isNotEmpty()){
                    uploadViewModel.uploadImage(localMediaList)
                }else{
                    modifyShopInfo(shopDoors)
                }

            }
        })

        // A null list means the upload failed: the dialog closes and nothing is sent.
        uploadViewModel.updateFileLiveData.observe(this,Observer <List<UploadBean>>{
            if(it == null){
                commonDialog.dismiss()
                return@Observer
            }
            // Server photos come first and new uploads follow, the same order the grid uses.
            if(shopDoors.isNotEmpty()){
                val listAll = ArrayList<UploadBean>()
                listAll.addAll(shopDoors)
                listAll.addAll(it)
                modifyShopInfo(listAll)
            }else{
                modifyShopInfo(it as ArrayList<UploadBean>)
            }

        })



        tv_open_time.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                hideSoftInput(tv_open_time)
                pvOpenTime.show()
            }

        })


        tv_close_time.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                hideSoftInput(tv_close_time)
                pvCloseTime.show()
            }
        })

        vm.shopCategoryLiveData.observe(this,Observer<List<ShopCategoryBean>>{
            shopCategoryAdapter.setNewData(it)
        })

        // A non-null result shows a toast and closes the screen; the dialog is dismissed in both
        // cases.
        vm.modifyShopInfoLiveData.observe(this,Observer<String>{
            if(it != null){
                ToastUtils.show("提交成功")
                finish()
            }
            commonDialog.dismiss()
        })

        tv_select_area.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                hideSoftInput(tv_select_area)
                // isLoaded becomes true only once MSG_LOAD_SUCCESS is handled; until then, a tap
                // only shows a toast.
                if (isLoaded) {
                    showPickerView()
                } else {
                    Toast.makeText(this@ShopManageActivity, "Please waiting until the data is parsed", Toast.LENGTH_SHORT).show()
                }
            }

        })


        // Keeps exactly one leading "￥" in the price field; the watcher removes itself while it
        // rewrites the text, otherwise its own setText would call it again.
        et_price.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s)) return
                val pos: Int = et_price.selectionStart
                et_price.removeTextChangedListener(this)
                if (s.startsWith("￥")) {
                    // Every "￥" is stripped and a single one is put in front, and the cursor keeps
                    // its position.
                    et_price.setText(String.format("￥%s", s.toString().replace("￥", "")))
                    et_price.setSelection(pos)
                } else {
                    // The prefix shifts the text by one, so typing "5" into an empty field gives
                    // "￥5" with the cursor moved from 1 to 2.
                    et_price.setText(String.format("￥%s", s))
                    et_price.setSelection(pos + 1)
                }
                et_price.addTextChangedListener(this)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }



        })


    }

    /**
     * Builds the JSON body from the form and the saved fields, turning the millisecond times back
     * into "yyyy-MM-dd HH:mm:ss" and each door into a url/name/size/type object.
     */
    private fun modifyShopInfo(doors:ArrayList<UploadBean>) {
        val params = JsonObject()
        params.addProperty("shopName", et_name.text.toString())
        params.addProperty("province", opt1tx)
        params.addProperty("city", opt2tx)
        params.addProperty("region", opt3tx)
        params.addProperty("adress", et_address.text.toString())
        params.addProperty("shopCategoryId", shopCategoryAdapter.getSelectID())
        // Drops the "￥" prefix kept by the watcher, so "￥35" is sent as "35".
        params.addProperty("perCapitaPrice", et_price.text.toString().substring(1))
        params.addProperty("telepone", et_phone.text.toString())
        params.addProperty("openTime", DateUtils.formatTimestamp("yyyy-MM-dd HH:mm:ss",startTime))
        params.addProperty("closeTime", DateUtils.formatTimestamp("yyyy-MM-dd HH:mm:ss",endTime))
        val array = JsonArray()
        for (bean in doors) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("url", bean.url);
            jsonObject.addProperty("name", bean.name);
            jsonObject.addProperty("size", bean.size);
            jsonObject.addProperty("type", bean.type);
            array.add(jsonObject)
        }
        params.add("shopDoors", array)
        params.addProperty("longitude", longitude)
        params.addProperty("latitude", latitude)
        vm.modifyShopInfo(params)


    }



    private fun selectMedia(maxNum: Int) {

        // Opens the gallery for images only, with compression, capped at maxNum and preselected
        // with localMediaList; the choice comes back under request code 10000.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .compress(true)// 是否压缩
                .isWeChatStyle(true)// 是否开启微信样式
                .maxSelectNum(maxNum)// 最大选择数量
                .selectionMedia(localMediaList)// 当前已选中的图
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .forResult(10000)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                10000 -> {
                    // The picker returns the full selection, so localMediaList is replaced and the
                    // grid is rebuilt: server photos, then picks, then the add slot if there are
                    // fewer than 6 images.
                    localMediaList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                    totalMediaList.clear()
                    for (bean in shopDoors) {
                        val localMedia = LocalMedia()
                        localMedia.path = bean.url
                        totalMediaList.add(localMedia)
                    }
                    totalMediaList.addAll(localMediaList)
                    if (totalMediaList.size < MAX_PIC_SIZE) {
                        totalMediaList.add(LocalMedia())
                    }
                    adapter.notifyDataSetChanged()
                }
                20000 ->{
                    // The map result is "latitude,longitude" split on the comma; for example,
                    // "30.1,120.2" sets latitude to 30.1 and longitude to 120.2.
                    val data:String? = data?.getStringExtra("data")
                    if (data != null) {
                        val datas = data.split(",")
                        latitude = datas[0]
                        longitude = datas[1]

                    }
                }
            }
        }
    }







    override fun getToolbarTitle(): String? {
        return "店铺管理"
    }



    private fun showPickerView() {// 弹出选择器
//各省解析完成后再进行选择
       val  pvOptions: OptionsPickerView<Any> = OptionsPickerBuilder(this,object:OnOptionsSelectListener{
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                //返回的分别是三个级别的选中位置
                opt1tx = if (options1Items.size > 0) options1Items[options1].pickerViewText else ""
                opt2tx = if (options2Items.size > 0 && options2Items[options1].size > 0) options2Items[options1][options2] else ""
                opt3tx = if (options2Items.size > 0  && options3Items[options1].size > 0 && options3Items[options1][options2].size > 0) options3Items[options1][options2][options3] else ""
                // All three names are joined here, even when the city repeats the province, unlike
                // the display built from the loaded record.
                tv_select_area.text = opt1tx + opt2tx + opt3tx
            }
        }).setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)

                .build()

        pvOptions.setPicker(options1Items, options2Items, options3Items)//三级选择器
        pvOptions.show()
    }

    /**
     * Handler() binds to the looper of the thread that first touches mHandler, initData's thread,
     * so the worker's success message is handled there.
     */
    private val mHandler:MHandler by lazy {
        MHandler(this@ShopManageActivity)
    }

    val MSG_LOAD_DATA = 0x0001
    internal val MSG_LOAD_SUCCESS = 0x0002
    internal val MSG_LOAD_FAILED = 0x0003

    /**
     * Checked in MHandler so that repeated load messages start at most one parse thread.
     */
    internal var thread: Thread? = null
    internal var isLoaded = false

    internal class MHandler  (private val activity: ShopManageActivity) : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                activity.MSG_LOAD_DATA -> {
                    if (activity.thread == null) {//如果已创建就不再重新创建子线程了
                        activity.thread = Thread {
                            activity.initJsonData()// 子线程中解析省市区数据
                        }
                        activity.thread!!.start()
                    }
                }
                activity.MSG_LOAD_SUCCESS -> {
                    activity.isLoaded = true
                }
            }


        }
    }

    /**
     * Runs on the worker thread: it fills the three aligned option lists from province.json, then
     * posts MSG_LOAD_SUCCESS.
     */
    internal fun initJsonData() {//解析数据
        val JsonData = GetJsonDataUtil().getJson(this, "province.json")//获取json文件数据

        val jsonBean =parseData(JsonData)//用Gson 转成实体

        options1Items = jsonBean//获取第一级（省）数据

        // For each province, adds the city names and each city's area list at that province's
        // index.
        for (i in jsonBean.indices) {//遍历省份
            val CityList = ArrayList<String>()//该省的城市列表（第二级）
            val Province_AreaList =ArrayList<ArrayList<String>>()//该省的所有地区列表（第三级）

            for (c in jsonBean[i].cityList.indices) {//遍历该省份的所有城市
                val CityName = jsonBean[i].cityList[c].name
                CityList.add(CityName)//添加城市
                val City_AreaList = ArrayList<String>()//该城市的所有地区列表
                City_AreaList.addAll(jsonBean[i].cityList[c].area)
                Province_AreaList.add(City_AreaList)//添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options2Items.add(CityList)
            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList)
        }
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS)
    }


    /**
     * Turns each array element into a JsonBean with Gson; on any exception it posts
     * MSG_LOAD_FAILED and returns the items parsed so far, an empty list if the text is malformed.
     */
    fun parseData(result:String):ArrayList<JsonBean> {//Gson 解析
        val detail: ArrayList<JsonBean> = ArrayList()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val parseData = gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java)// 关键代码 解析实例
                detail.add(parseData)
            }
        } catch (e:Exception){
            e.printStackTrace()
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED)
        }
        return detail
    }


    /**
     * Built lazily on the first tap; the type flags show only the hour and minute columns.
     */
    private val pvOpenTime: TimePickerView by lazy {

        TimePickerBuilder(this,object:OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {

                tv_open_time.text= SimpleDateFormat("HH:mm").format(date)
                // A null date stores 0 as the opening time.
                startTime = date?.time ?: 0L
            }
        })
                .setType(booleanArrayOf(false,false,false,true,true,false))
                .setCancelColor(Color.BLUE)
                .build()

    }

    private val pvCloseTime: TimePickerView by lazy {

        TimePickerBuilder(this,object:OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {

                tv_close_time.text= SimpleDateFormat("HH:mm").format(date)
                endTime = date?.time ?: 0L
            }
        })
                .setType(booleanArrayOf(false,false,false,true,true,false))
                .setCancelColor(Color.BLUE)
                .build()

    }

    private fun hideSoftInput(editText: View) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the view's window token, so any view in the window works, not only an EditText.
        inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
    }
}
