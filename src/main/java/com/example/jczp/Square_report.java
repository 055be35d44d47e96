/*
 * Reports a square post with a reason the user types. Submit checks that the reason is not blank,
 * then posts the post id, the author id and the reason to the report endpoint, and disables itself
 * while the request runs. handler turns the button back on and reads the reply: code "0" shows
 * success and closes the screen, and any other code shows a failure toast so the user can try
 * again.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reports a square post (extras "id", the post, and "black_user_id", its author) with a reason.
 */
public class Square_report extends BaseActivity implements View.OnClickListener {

	private Button				back_button;
	private EditText			reason_edit;	//举报原因
	private Button				submit_button;

	private Http_Thread			http_thread;
	private String				report_url;		//举报接口

	private static final int	REPORT_RESULT	= 1;

	@SuppressLint("HandlerLeak")
	public Handler				handler	= new Handler() {

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Re-enabled first, on every message, so a failed or unrecognised reply still lets the
			// user submit again.
			submit_button.setEnabled(true);
			if (is_message(msg) && msg.what == REPORT_RESULT)
			{
				try
				{
					JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
					JSONObject person = (JSONObject) jsonParser.nextValue();

					if (person.getString("code").equals("0"))
					{
						Toast.makeText(Square_report.this, "举报成功", Toast.LENGTH_SHORT).show();
						finish();
					}
					else
					{
						Toast.makeText(Square_report.this, "举报失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e)
				{
					// A body that is not a JSON object or lacks "code" is only logged; the button
					// is already usable again.
					Log.v(TAG, "e = " + e.toString());
				}
			}
		}
	};

	@Override
	protected int setLayout()
	{
		return R.layout.square_report_interface;
	}

	@Override
	protected void initView()
	{

	}

	@Override
	protected void initData()
	{
		http_thread = new Http_Thread(handler);
		report_url = getString(R.string.IP_address) + "/app/rest/api/square/report";

		back_button = (Button) findViewById(R.id.back_button);
		reason_edit = (EditText) findViewById(R.id.reason_edit);
		submit_button = (Button) findViewById(R.id.submit_button);

		back_button.setOnClickListener(this);
		submit_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back_button:
				onBackPressed();
				break;

			case R.id.submit_button:

				// A reason made only of spaces counts as empty, but the text that is sent is the
				// untrimmed one.
				if (reason_edit.getText().toString().trim().equals(""))
				{
					Toast.makeText(this, "请填写举报原因", Toast.LENGTH_SHORT).show();
					break;
				}
				Map<String, Object> map = new HashMap<String, Object>();
				// getStringExtra gives null when the launching intent lacks the extra, and that
				// null is put into the map as is.
				map.put("id", getIntent().getStringExtra("id"));
				map.put("black_user_id", getIntent().getStringExtra("black_user_id"));
				map.put("reason", reason_edit.getText().toString());
				// Disabling before posting stops a double tap from sending two reports.
				submit_button.setEnabled(false);
				http_thread.post_info(report_url, REPORT_RESULT, map);
				break;

			default:
				break;
		}
	}
}
