package com.example.jczp.map;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.example.base.BaseActivity;
import com.example.jczp.R;
import com.example.jczp.User_base_info;

/**
 * Picks the address for the basic info: the user types it and confirms. The city and the
 * coordinates are those of the location fix, and the choice goes back to User_base_info, which
 * reads my_address, city, longitude and latitude in onNewIntent.
 */
public class Search_map extends BaseActivity implements View.OnClickListener {
    private Button back_button;//返回按钮
    private Button sure_button;//确定按钮
    private EditText address_edit;//地址输入框

    private LocationClient location_client;//定位
    private String city_string;//定位城市
    private String longitude_string;//经度
    private String latitude_string;//纬度

    @Override
    protected int setLayout() {
        return R.layout.search_map_interface;
    }

    @Override
    protected void initView() {
        back_button = (Button) findViewById(R.id.back_button);
        sure_button = (Button) findViewById(R.id.sure_button);
        address_edit = (EditText) findViewById(R.id.address_edit);
        back_button.setOnClickListener(this);
        sure_button.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The client is built on the application context.
        location_client = new LocationClient(getApplicationContext());
        location_client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A failed fix has no city; the address then goes back without city or position.
                if (location.getCity() != null) {
                    city_string = location.getCity();
                    longitude_string = String.valueOf(location.getLongitude());
                    latitude_string = String.valueOf(location.getLatitude());
                }
                location_client.stop();
            }
        });
        location_client.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.sure_button:
                // A blank or whitespace-only address is refused; the trimmed text is what goes
                // back.
                if (address_edit.getText().toString().trim().equals("")) {
                    Toast.makeText(Search_map.this, "请输入地址", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(Search_map.this, User_base_info.class);
                intent.putExtra("my_address", address_edit.getText().toString().trim());
                // These three stay null when no fix with a city arrived before the tap.
                intent.putExtra("city", city_string);
                intent.putExtra("longitude", longitude_string);
                intent.putExtra("latitude", latitude_string);
                startActivity(intent);
                // Finishing keeps this screen off the stack under User_base_info.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The client is also stopped when the user leaves before any fix arrives.
        location_client.stop();
        super.onDestroy();
    }
}
