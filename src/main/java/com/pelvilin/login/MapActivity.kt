/*
 * Lets the user pick a coordinate on a 2D AMap map and returns it to the caller. The first
 * location fix places a single draggable marker and sets the latitude/longitude fields; releasing
 * that marker after a drag overwrites them. Finishing, including through the toolbar's done
 * button, returns RESULT_OK with the coordinate as the string "latitude,longitude", which
 * SubmitDataActivity splits on the comma. The MapView needs every Activity lifecycle call
 * forwarded, which the overrides below do.
 */
package com.pelvilin.login

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.maps2d.model.MyLocationStyle
import com.pelvilin.lib.common.business.arouter.MAP
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.network.base.BaseViewModel
import com.pelvilin.network.toolbar.CustomToolbar
import kotlinx.android.synthetic.main.activity_map.*

@Route(path = MAP)
class MapActivity : BaseMVVMActivity<BaseViewModel>() {
    // Both stay 0.0 until a fix or a drag, so finishing before either returns "0.0,0.0".
    var latitude = 0.0 // 纬度
    var longitude = 0.0 // 经度
    private lateinit var aMap: AMap
    private lateinit var myLocationStyle: MyLocationStyle
    private lateinit var marker: Marker
    // Set on the first location callback. Later callbacks, which keep arriving every 2 s, then
    // neither add another marker nor undo the user's drag.
    var isGetLocation: Boolean = false

    override fun getViewModel(): BaseViewModel {
        return obtainViewModel(BaseViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MapView must receive onCreate with the saved state before its map object is fetched on
        // the next line.
        map.onCreate(savedInstanceState)
        aMap = map.map
        myLocationStyle = MyLocationStyle() // 初始化定位蓝点样式类
        myLocationStyle.interval(2000) // 设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        aMap.setMyLocationStyle(myLocationStyle) // 设置定位蓝点的Style
        aMap.isMyLocationEnabled = true // 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setOnMyLocationChangeListener(object : AMap.OnMyLocationChangeListener {
            override fun onMyLocationChange(location: Location?) {
                if (!isGetLocation) {
                    isGetLocation = true
                    tv_location.text =
                        "当前纬度：${location!!.latitude},当前经度：${location.longitude}"
                    latitude = location.latitude
                    longitude = location.longitude
                    val latLng = LatLng(location.latitude, location.longitude)
                    marker = aMap.addMarker(
                        MarkerOptions().position(latLng).title("位置").snippet(
                            "${location.latitude},${location.longitude}"
                        )
                    )
                    marker.setDraggable(true) // 设置Marker可拖拽
                }
            }
        })
        aMap.setOnMarkerDragListener(object : AMap.OnMarkerDragListener {
            // Only one marker is ever added, so `marker` is the dragged one; its snippet and the
            // label are refreshed to the released position.
            override fun onMarkerDragEnd(draggedMarker: Marker) {
                // 拖动结束
                val position = draggedMarker.position // 结束后的坐标
                latitude = position.latitude
                longitude = position.longitude
                marker.snippet = "${position.latitude},${position.longitude}"
                tv_location.text =
                    "当前纬度：${position.latitude},当前经度：${position.longitude}"
            }

            override fun onMarkerDrag(draggedMarker: Marker) {
                // 拖动时
            }

            override fun onMarkerDragStart(draggedMarker: Marker) {
                // 开始拖动
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_map
    }

    override fun onDestroy() {
        super.onDestroy()
        map.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        map.onResume()
    }

    override fun onPause() {
        super.onPause()
        map.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        map.onSaveInstanceState(outState)
    }

    // The result is set here, so any path that finishes this screen reports RESULT_OK. For
    // example, a fix at 31.2, 121.5 yields "31.2,121.5".
    override fun finish() {
        val intent = Intent()
        intent.putExtra("data", "$latitude,$longitude")
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    override fun getToolBar(): CustomToolbar? {
        return CustomToolbar.Builder(this)
            .title("地图选址")
            .rightText("完成").rightTextOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    finish()
                }
            }).build()
    }

}
