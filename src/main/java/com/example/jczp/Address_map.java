package com.example.jczp;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.base.BaseActivity;

/**
 * 工作地点：the job's address (extra "address", from Post_info) over the map area. Map display is
 * a service not rebuilt here, so the area is a plain one standing for the map.
 */
public class Address_map extends BaseActivity implements View.OnClickListener {
    private Button back_button;
    private TextView address_text;

    @Override
    protected int setLayout() {
        return R.layout.address_map_interface;
    }

    @Override
    protected void initView() {
        back_button = (Button) findViewById(R.id.back_button);
        address_text = (TextView) findViewById(R.id.address_text);
    }

    @Override
    protected void initData() {
        back_button.setOnClickListener(this);
        // A missing extra gives null, which setText shows as empty text.
        address_text.setText(getIntent().getStringExtra("address"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }
}
