/*
 * Picks an attendance location on an AMap map. The map uses this activity as its location source,
 * so switching on my-location calls activate, which starts a single high-accuracy fix. A
 * successful fix centres the map, shows the address in the top row and starts a nearby POI search
 * whose results fill the list. Tapping the address row or a list item returns coordinates and a
 * name, then finishes. The activity forwards its lifecycle calls to the MapView.
 */
package com.nordaro.jkc.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.R;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤地点：定位到当前位置并列出附近地点，选中后以 88 返回 latitude、longitude、addressname
 */
public class AttendanceViewMap extends BaseActivity implements LocationSource, AMapLocationListener, PoiSearch.OnPoiSearchListener {
    private MapView mapView;
    private AMap aMap;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private TextView tv_location;
    private AMapLocation myLocation;
    /**
     * Backing list shared with the adapter; its contents are replaced in place so the adapter
     * keeps the same reference.
     */
    private final ArrayList<PoiItem> poiList = new ArrayList<>();
    private CustomBaseAdapter2<PoiItem> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs initView, which assigns mapView, so mapView can be used only after
        // this call.
        super.onCreate(savedInstanceState);
        // The MapView must receive onCreate before getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setLocationSource(this);
        // Enabling my-location with this activity as the source is what makes the map call
        // activate.
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attendance_view_map;
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("考勤地点");
        mapView = findViewById(R.id.map);
        tv_location = findViewById(R.id.tv_location);
        tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until a fix has arrived.
                if (myLocation != null) {
                    back(myLocation.getLatitude(), myLocation.getLongitude(), myLocation.getAddress());
                }
            }
        });
        ListView lv_address = findViewById(R.id.lv_address);
        adapter = new CustomBaseAdapter2<PoiItem>(poiList, R.layout.item_attendance_address) {
            @Override
            public void bindView(ViewHolder holder, PoiItem obj, int position) {
                TextView tv_name = holder.getView(R.id.tv_name);
                TextView tv_address = holder.getView(R.id.tv_address);
                tv_name.setText(obj.getTitle());
                tv_address.setText(obj.getSnippet());
            }
        };
        lv_address.setAdapter(adapter);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to poiList, the adapter's data.
                PoiItem item = poiList.get(position);
                back(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude(), item.getTitle());
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void back(double latitude, double longitude, String addressname) {
        Intent intent = new Intent();
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("addressname", addressname);
        // The coordinates are put as doubles and the name as a string.
        setResult(88, intent);
        finish();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes that arrive after deactivate, when mListener is null, are dropped.
        if (mListener == null || amapLocation == null) {
            return;
        }
        // Error code 0 is the success case; any other code only reports the error.
        if (amapLocation.getErrorCode() == 0) {
            // Passing the fix to the map's listener draws the location marker.
            mListener.onLocationChanged(amapLocation);
            myLocation = amapLocation;
            // Zoom 16 centres the map closely on the fix.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()), 16f));
            tv_location.setText("[当前位置] " + amapLocation.getAddress());
            searchNearby(amapLocation);
        } else {
            Log.e("AmapErr", "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
            ToastView.show("定位失败：" + amapLocation.getErrorInfo());
        }
    }

    /**
     * 当前位置周围 1000 米内的地点，由近到远
     */
    private void searchNearby(AMapLocation location) {
        // Empty keyword and type, limited to the fix's city; the circular bound below does the
        // real filtering.
        PoiSearch.Query query = new PoiSearch.Query("", "", location.getCity());
        query.setCityLimit(true);
        // Only the first page, of up to 20 results, is requested.
        query.setPageSize(20);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()), 1000, true));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(List<PoiItem> pois, int rCode) {
        // Any other code leaves the previous list on screen.
        if (rCode == 1000) {
            poiList.clear();
            poiList.addAll(pois);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The client is created once per activation, and setOnceLocation(true) yields one fix per
        // activate.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setOnceLocation(true);
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationListener(this);
            mlocationClient.setLocationOption(option);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            // Stopping and destroying the client, then nulling it, lets a later activate start a
            // fresh client.
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView has no lifecycle of its own, so each activity callback is passed on to it.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before super.onDestroy, while the view still exists.
        mapView.onDestroy();
        super.onDestroy();
    }
}
