/*
 * Shows a letter-indexed list of cities read from the bundled cities.xml asset, and returns the
 * chosen city to the screen that opened it. onCreate fills contactNames through init_data before
 * it builds the adapter, because ContactAdapter is constructed from that array. The caller is
 * named by the "interface" extra. For "Base_info" and "Hope_work", every form field passed in is
 * copied back, so the calling form is restarted with its unsaved values plus the city. Back
 * navigation uses the same routing but echoes the original city values instead of a new choice.
 */
package com.example.jczp;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.address_function.MyHandler;
import com.example.city_list.ContactAdapter;
import com.example.city_list.DividerItemDecoration;
import com.example.city_list.LetterView;
import com.example.variable.Global;

import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class City_all_select extends Activity implements View.OnClickListener
{
	private Button back_button;
	private LetterView letterView;
	private RecyclerView contactList;
	private List<String> cityList;
	private String[] contactNames; 
	private TextView location_city_text;
	
	private Global app;
	private ContactAdapter adapter;
	private LinearLayoutManager layoutManager ;

    private static String TAG = "ZT_recruitemnt";
	protected void onCreate(Bundle savedInstanceState)
	{
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.city_interface);
		// The translucent status bar flag is only requested on API 19 and above.
		if (Build.VERSION.SDK_INT >= 19) 
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		app = ((Global)getApplication());
		
		contactList = (RecyclerView) findViewById(R.id.contact_list);
		
        letterView = (LetterView) findViewById(R.id.letter_view);
		
		location_city_text = (TextView) findViewById(R.id.location_city_text);
		// The header shows the user's current city, held in the shared Global application object.
		location_city_text.setText(app.getUser_city());
		
        contactList.setScrollbarFadingEnabled(true);
        
        //通过LinearLayoutManager的构造函数，找其源代码，发现默认是VERTICAL，即垂直显示
        layoutManager = new LinearLayoutManager(this);
		
        //初始化城市数据
        init_data();      
 
        // This must run after init_data, since the adapter is built from the contactNames array
        // filled there.
        adapter = new ContactAdapter(this, contactNames);
        contactList.setLayoutManager(layoutManager);
        contactList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        contactList.setAdapter(adapter);

        
        // The side index scrolls the list to the first city under the tapped letter, and the arrow
        // jumps back to the first row.
        letterView.setCharacterListener(new LetterView.CharacterClickListener() {
			
			@Override
			public void clickCharacter(String character) { 
                // An offset of 0 places the target row flush with the top of the list; plain
                // scrollToPosition would only make it visible somewhere on screen.
                layoutManager.scrollToPositionWithOffset(adapter.getScrollPosition(character), 0);
                Log.v(TAG, "");
			}

			@Override
			public void clickArrow() {

                layoutManager.scrollToPositionWithOffset(0, 0);
			}
		});
        
        // A tap on a city sends it back to the caller, using the "interface" extra to choose the
        // target screen and which extras to forward.
        adapter.setItemClickListener(new ContactAdapter.MyItemClickListener() 
        {
			@Override
			public void onItemClick(View view, int postion) 
			{
				Intent intent = new Intent();
 				if(getIntent().getStringExtra("interface").equals("ZT_host"))
				{
					intent.setClass(City_all_select.this, ZT_host.class);
				}
				else if(getIntent().getStringExtra("interface").equals("Base_info"))
				{
					intent.setClass(City_all_select.this, User_base_info.class);
					// The remaining profile fields are passed through unchanged so that
					// User_base_info can refill its form.
					intent.putExtra("name_text", getIntent().getStringExtra("name_text"));
					intent.putExtra("sex_text", getIntent().getStringExtra("sex_text"));
					intent.putExtra("birthday_text", getIntent().getStringExtra("birthday_text"));
					intent.putExtra("education_text", getIntent().getStringExtra("education_text"));
					intent.putExtra("worked_year_text", getIntent().getStringExtra("worked_year_text"));
					intent.putExtra("phone_text", getIntent().getStringExtra("phone_text"));
					intent.putExtra("email_text", getIntent().getStringExtra("email_text"));
					// Only the city field is replaced, with the tapped row's text. For example,
					// tapping position 3 sends adapter.getItemString(3).
					intent.putExtra("city_text", adapter.getItemString(postion));
					intent.putExtra("introduction_text", getIntent().getStringExtra("introduction_text"));
				}
				else if(getIntent().getStringExtra("interface").equals("Hope_work"))
				{
					intent.setClass(City_all_select.this, User_hope_work.class);
					intent.putExtra("hope_work_text", getIntent().getStringExtra("hope_work_text"));
					intent.putExtra("welfare_text", getIntent().getStringExtra("welfare_text"));
					intent.putExtra("category_text", getIntent().getStringExtra("category_text"));
					// On the hope-work path the selection goes into hope_city_text; the other
					// extras, including edit_flag and hope_work_id, are echoed back.
					intent.putExtra("hope_city_text", adapter.getItemString(postion));
					intent.putExtra("money_text", getIntent().getStringExtra("money_text"));
					intent.putExtra("hope_work_id", getIntent().getStringExtra("hope_work_id"));
					intent.putExtra("edit_flag", getIntent().getStringExtra("edit_flag"));
				}
				else
				{
					intent.setClass(City_all_select.this, User_info.class);
				}
				// Every branch also gets the choice as a generic "city" extra, which is the only
				// data the ZT_host and User_info targets receive.
				intent.putExtra("city", adapter.getItemString(postion));
				
				startActivity(intent);
		    	// Finishing removes this picker from the back stack. The caller runs as a new
		    	// instance that is built from the extras.
		    	finish();
			}
		});
        
	    back_button = (Button) findViewById(R.id.back_button);

		back_button.setOnClickListener(this);
	}
	
	
    /**
     * Parses cities.xml with a SAX parser and MyHandler, which collects the city names. The result
     * is then copied into the array the adapter needs.
     */
    private void init_data() 
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        
        MyHandler saxhandler = null;
        try 
        {
        	SAXParser saxParser = factory.newSAXParser();
        	saxhandler = new MyHandler();
			saxParser.parse(getAssets().open("cities.xml"), saxhandler);
			for(String city: saxhandler.getCityList()) {}
		} catch (Exception e) {
			e.printStackTrace();
		}

        // The list is read after the try block, so it reflects whatever the handler collected.
        cityList = saxhandler.getCityList();
 
        // The array has the list's size and is filled index by index, so adapter positions follow
        // the order of the cities in the XML.
        contactNames = new String[cityList.size()];

        Log.v(TAG, "cityList.size() = "+cityList.size());

    	for(int i = 0; i < cityList.size(); i++)
    	{
    		contactNames[i] = cityList.get(i);
    	}
    	
    }
    
	/**
	 * The back button goes through onBackPressed so that it and the system back key take the same
	 * route.
	 */
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.back_button:
				onBackPressed();
		    	break;
		}
	}
	
	/**
	 * Mirrors the routing of the item click, but forwards the original city_text or hope_city_text
	 * and adds no "city" extra. The caller gets its old values back unchanged.
	 */
	@Override  
	public void onBackPressed()
	{
		Intent intent = new Intent();
		if(getIntent().getStringExtra("interface").equals("ZT_host"))
		{
			intent.setClass(City_all_select.this, ZT_host.class);
		}
		else if(getIntent().getStringExtra("interface").equals("Base_info"))
		{
			intent.setClass(City_all_select.this, User_base_info.class);
			intent.putExtra("name_text", getIntent().getStringExtra("name_text"));
			intent.putExtra("sex_text", getIntent().getStringExtra("sex_text"));
			intent.putExtra("birthday_text", getIntent().getStringExtra("birthday_text"));
			intent.putExtra("education_text", getIntent().getStringExtra("education_text"));
			intent.putExtra("worked_year_text", getIntent().getStringExtra("worked_year_text"));
			intent.putExtra("phone_text", getIntent().getStringExtra("phone_text"));
			intent.putExtra("email_text", getIntent().getStringExtra("email_text"));
			intent.putExtra("city_text", getIntent().getStringExtra("city_text"));
			intent.putExtra("introduction_text", getIntent().getStringExtra("introduction_text"));
			intent.setClass(City_all_select.this, User_base_info.class);
		}
		else if(getIntent().getStringExtra("interface").equals("Hope_work"))
		{
			intent.setClass(City_all_select.this, User_hope_work.class);
			intent.putExtra("hope_work_text", getIntent().getStringExtra("hope_work_text"));
			intent.putExtra("welfare_text", getIntent().getStringExtra("welfare_text"));
			intent.putExtra("category_text", getIntent().getStringExtra("category_text"));
			intent.putExtra("hope_city_text", getIntent().getStringExtra("hope_city_text"));
			intent.putExtra("money_text", getIntent().getStringExtra("money_text"));
			intent.putExtra("hope_work_id", getIntent().getStringExtra("hope_work_id"));
			intent.putExtra("edit_flag", getIntent().getStringExtra("edit_flag"));
		}
		else
		{
		    // For any other "interface" value the default back behaviour runs. The return skips
		    // the startActivity below.
		    super.onBackPressed();
		    return;
		}
    	startActivity(intent);
    	finish();
	}
}
