/*
 * Collects the details for a new group: a type from a wheel dialog, an area from a city picker, a
 * map location from AttendanceViewMap, and a licence photo from AlbumDialog2. Each choice is
 * written into a label and recolored to mark it as filled. Map and photo results come back through
 * onActivityResult. The camera file path is kept across screen recreation with onSaveInstanceState
 * and onRestoreInstanceState, and is read from the live dialog when one exists. The owner's name
 * and phone are filled in from stored preferences.
 */
package com.nordaro.jkc.activity.group;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lljjcoder.citypickerview.widget.CityPicker;
import com.orhanobut.logger.Logger;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.R;
import com.nordaro.jkc.dialog.AlbumDialog2;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.WheelDialog;

import java.util.ArrayList;

public class CreateGroupActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_type;//群类型
    private TextView tv_map;
    private TextView tv_adress_area;
    private RelativeLayout rll_type;
    /**
     * Set from the map result's extras, with 0.0 when an extra is missing. The same applies to
     * longitude.
     */
    private double latitude;
    private double longitude;
    /**
     * The chosen area joined with commas, for example "浙江省,温州市,龙湾区", while the label shows the
     * three parts with no separator.
     */
    private String area_address;
    private TextView tv_license;
    /**
     * Replaced on every licence tap, so it refers to the most recent dialog and is null until the
     * first tap.
     */
    private AlbumDialog2 dialog;
    /** The camera's file path, kept when this screen is recreated while the camera app is open. */
    private String cameraPath;
    private TextView tv_create_group_name;
    private TextView tv_create_group_phone;
    private EditText et_detail_address;
    private String detail_address;
    WheelDialog typedialog;
    /**
     * The five labels offered by the type wheel, filled once in initView.
     */
    ArrayList<String> typelist = new ArrayList<>();
    WheelDialog areadialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_group;
    }

    @Override
    protected void initView() {
        typelist.add("public(公开群)");
        typelist.add("Private(私有群)");
        typelist.add("ChatRoom(聊天室)");
        typelist.add("AVChatRoom(互动直播聊天室)");
        typelist.add("BChatRoom(在线成员广播大群)");
        inittitlebar();
        // Shows the right title slot as a "提交" text in place of the right icon.
        rll_right.setVisibility(View.VISIBLE);
        iv_titleRight.setVisibility(View.GONE);
        tv_complete.setText("提交");
        tv_complete.setVisibility(View.VISIBLE);
        rll_type = findViewById(R.id.rll_type);
        findViewById(R.id.rll_license).setOnClickListener(this);
        findViewById(R.id.rll_map).setOnClickListener(this);
        tv_type = findViewById(R.id.tv_type);
        tv_map = findViewById(R.id.tv_map);
        tv_adress_area = findViewById(R.id.tv_adress_area);
        tv_create_group_name = findViewById(R.id.tv_create_group_name);
        tv_create_group_phone = findViewById(R.id.tv_create_group_phone);
        tv_license = findViewById(R.id.tv_license);
        et_detail_address = findViewById(R.id.et_detail_address);
        tv_create_group_name.setText(SpfUtils.getSpfUtils(this).getUserName());
        tv_create_group_phone.setText(SpfUtils.getSpfUtils(this).getPhone());
        findViewById(R.id.rll_area).setOnClickListener(this);
        rll_type.setOnClickListener(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.rll_type:
                //选择群类型
                typedialog = new WheelDialog(this, 1);
                typedialog.setLabels(typelist);
                typedialog.setOnWheelSelectListener(new WheelDialog.OnWheelSelectListener() {
                    @Override
                    public void onClickOk(int current, String label) {
                        tv_type.setText(label);
                        tv_type.setTextColor(getResources().getColor(R.color.contacat_textcolor55));
                        typedialog.dismiss();
                    }
                });
                typedialog.show();
                break;
            case R.id.rll_area:

                //选择所在地区

                CityPicker cityPicker = new CityPicker.Builder(this)
                        .textSize(14)
                        .title("地址选择")
                        .titleBackgroundColor("#FFFFFF")
                        .confirTextColor("#696969")
                        .cancelTextColor("#696969")
                        .province("浙江省")
                        .city("温州市")
                        .district("龙湾区")
                        .textColor(Color.parseColor("#000000"))
                        .provinceCyclic(false)
                        .cityCyclic(false)
                        .districtCyclic(false)
                        .visibleItemsCount(7)
                        .itemPadding(10)
                        .onlyShowProvinceAndCity(false)
                        .build();
                // The picker shows province, city and district and starts on its preset values.
                // The callback gets the three names in that order, and indexes 0 to 2 are joined
                // for the label and for area_address.
                cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                    @Override
                    public void onSelected(String... citySelected) {
                        tv_adress_area.setText(citySelected[0] + citySelected[1] + citySelected[2]);
                        tv_adress_area.setTextColor(getResources().getColor(R.color.contacat_textcolor55));
                        area_address = citySelected[0] + "," + citySelected[1] + "," + citySelected[2];
                        Logger.e("area_address=" + area_address + tv_type.getText().toString());
                    }
                });
                cityPicker.show();


                break;
            case R.id.rll_map:
                Intent i = new Intent(this, AttendanceViewMap.class);
                // The map screen's answer is recognised in onActivityResult by result code 88, not
                // by this request code.
                startActivityForResult(i, 99);
                break;
            case R.id.rll_license:
                // The dialog stores the camera file path in its cameraPath field. onActivityResult
                // and onSaveInstanceState read it from there.
                dialog = new AlbumDialog2(CreateGroupActivity.this);
                dialog.show();
                break;


        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This check looks only at the result code, so any result with code 88 is treated as a map
        // location and its extras are read from data.
        if (resultCode == 88) {//地图
            latitude = data.getDoubleExtra("latitude", 0.0);
            longitude = data.getDoubleExtra("longitude", 0.0);
            String address = data.getStringExtra("addressname");
            tv_map.setText(address);
            tv_map.setTextColor(getResources().getColor(R.color.contacat_textcolor55));

        }
        if (resultCode == RESULT_OK) {
            // A RESULT_OK with the dialog's camera code means a photo was taken. Request code 101
            // means an album pick, whose paths arrive as a list under "EXTRA_RESULT_SELECTION".
            if (requestCode == AlbumDialog2.CAMERA_REQUEST_CODE) {
                // The path is read from the dialog created on the most recent licence tap, or
                // from the saved state when the screen was recreated meanwhile.
                String cameraPath = dialog != null ? dialog.cameraPath : this.cameraPath;
                Log.e("syq", cameraPath + "*");

            } else if (requestCode == 101) {
                ArrayList<String> albumPath = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
                // Only the first selected path is read.
                Log.e("syq", albumPath.get(0) + "/");


            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After a recreation the dialog is null, so the restored field is saved again. This keeps
        // the path through repeated recreations.
        outState.putString("cameraPath", dialog != null ? dialog.cameraPath : cameraPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the path for use by the camera-result branch when no dialog exists.
        cameraPath = savedInstanceState.getString("cameraPath");
    }
}
