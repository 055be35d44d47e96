/*
 * Keeps the chosen pictures in picture_data, which Pricture_adapter shows in the grid with the add
 * cell always last. A tap on that cell opens the gallery, and onActivityResult inserts each
 * decoded picture just before it. The handler given to Pricture_adapter also takes DELETE_PICTURE
 * with a position in obj and drops that entry. Sending compresses each picture, posts it with the
 * text through Http_Thread, and the ADD_SQUARE_RESULT reply turns the button back on and goes to
 * analyse_add_info.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.sydanix.adapter.Pricture_adapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Writes a square post: its text and up to 9 pictures picked from the gallery, sent with the post
 * as JPEG text. Then the host shows the feed again from the top ("square_refresh").
 */
public class Add_square extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button				back_button;
	private Button				send_button;	//发布
	private EditText			content_edit;	//内容
	private GridView			picture_gridview;//图片

	// The pictures ("image"), then the add-picture cell ("add_image") last, as Pricture_adapter
	// draws them.
	private List<Map<String, Object>>	picture_data;
	private Pricture_adapter			picture_adapter;

	private Http_Thread			http_thread;
	private String				add_square_url;	//发布动态接口

	private static final int	MAX_PICTURE			= 9;
	/**
	 * PICK_PICTURE is a startActivityForResult code and DELETE_PICTURE a Handler what value, so
	 * sharing the number 1 does not clash.
	 */
	private static final int	PICK_PICTURE		= 1;

	private static final int	DELETE_PICTURE		= 1;
	private static final int	ADD_SQUARE_RESULT	= 2;

	@SuppressLint("HandlerLeak")
	public Handler				handler	= new Handler() {

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case DELETE_PICTURE:
					// The int cast selects remove(int index), not remove(Object), so the entry at
					// that position is the one removed.
					picture_data.remove((int) (Integer) msg.obj);
					picture_adapter.notifyDataSetChanged();
					break;

				case ADD_SQUARE_RESULT:
					// Re-enabled on every reply, the failure text included, so the user can try
					// again.
					send_button.setEnabled(true);
					if (is_message(msg))
					{
						analyse_add_info(msg.obj.toString());
					}
					break;

				default:
					break;
			}
		}
	};

	@Override
	protected int setLayout()
	{
		return R.layout.add_square_interface;
	}

	@Override
	protected void initView()
	{

	}

	@Override
	protected void initData()
	{
		http_thread = new Http_Thread(handler);
		add_square_url = getString(R.string.IP_address) + "/app/rest/api/square/add";

		back_button = (Button) findViewById(R.id.back_button);
		send_button = (Button) findViewById(R.id.send_button);
		content_edit = (EditText) findViewById(R.id.content_edit);
		picture_gridview = (GridView) findViewById(R.id.picture_gridview);
		back_button.setOnClickListener(this);
		send_button.setOnClickListener(this);
		picture_gridview.setOnItemClickListener(this);

		picture_data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		// The list starts with only the add cell; pictures are always inserted ahead of it.
		map.put("add_image", BitmapFactory.decodeResource(getResources(), R.drawable.add_image));
		picture_data.add(map);
		// Grid width without padding, split into three cells: a 1080 px screen with 24 px padding
		// each side gives 1032 / 3 = 344 px a cell.
		int width = getResources().getDisplayMetrics().widthPixels - picture_gridview.getPaddingLeft() - picture_gridview.getPaddingRight();
		picture_adapter = new Pricture_adapter(this, picture_data, getLayoutInflater(), width / 3, MAX_PICTURE, handler);
		picture_gridview.setAdapter(picture_adapter);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back_button:
				onBackPressed();
				break;

			case R.id.send_button:

				// A size of 1 means only the add cell is present; a post with pictures but no text
				// is allowed.
				if (content_edit.getText().toString().trim().equals("") && picture_data.size() == 1)
				{
					Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				List<String> images = new ArrayList<String>();
				// Stops before the last entry, the add cell, which holds no "image".
				for (int i = 0; i < picture_data.size() - 1; i++)
				{
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					((Bitmap) picture_data.get(i).get("image")).compress(Bitmap.CompressFormat.JPEG, 80, out);
					images.add(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("content", content_edit.getText().toString());
				map.put("images", images);
				// Disabled until the reply arrives, so a second tap cannot post the same content
				// twice.
				send_button.setEnabled(false);
				http_thread.post_info(add_square_url, ADD_SQUARE_RESULT, map);
				break;

			default:
				break;
		}
	}

	/** The last cell adds a picture from the gallery. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Only the add cell reacts here; taps on picture cells do nothing in this method.
		if (position == picture_data.size() - 1)
		{
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, PICK_PICTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or empty result is ignored, leaving the grid unchanged.
		if (requestCode == PICK_PICTURE && resultCode == Activity.RESULT_OK && data != null)
		{
			Bitmap bitmap = decode(data.getData());
			if (bitmap != null)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("image", bitmap);
				// Inserted just before the add cell so that cell stays last.
				picture_data.add(picture_data.size() - 1, map);
				picture_adapter.notifyDataSetChanged();
			}
		}
	}

	/** The picture, shrunk by a power of two to at most about 1280 pixels a side. */
	private Bitmap decode(Uri uri)
	{
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the width and height, so a large photo is not decoded in
			// full just to measure it.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = 1;
			// Doubles until the longer side fits: a 4000 px side gives 4000, then 2000, then 1000,
			// so inSampleSize ends at 4.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280)
			{
				options.inSampleSize *= 2;
			}
			// The second pass decodes the pixels from a freshly opened stream, because the first
			// one was read and closed.
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e)
		{
			// A failed read returns null, which onActivityResult skips.
			Log.v(TAG, "e = " + e.toString());
			return null;
		}
	}

	private void analyse_add_info(String data)
	{
		try
		{
			JSONTokener jsonParser = new JSONTokener(data);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			// Any other code shows a toast and keeps the screen open; a reply without code is only
			// logged.
			if (person.getString("code").equals("0"))
			{
				Intent intent = new Intent(this, ZT_host.class);
				intent.putExtra("square_refresh", "1");
				startActivity(intent);
				finish();
			}
			else
			{
				Toast.makeText(this, "发布失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException ex)
		{
			Log.v(TAG, "ex = " + ex.toString());
		}
	}
}
