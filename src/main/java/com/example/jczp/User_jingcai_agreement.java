/*
 * Shows the Jingcai agreement in the shared agreement layout, with its title and text from string
 * resources and a back button that leaves.
 */
package com.example.jczp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/*
    鲸财协议
 */
public class User_jingcai_agreement extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement_interface);
		// Lets the layout draw under a see-through status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		((TextView) findViewById(R.id.title_text)).setText(R.string.user_jingcai_agreement_title);
		((TextView) findViewById(R.id.content_text)).setText(R.string.user_jingcai_agreement_text);
		Button back_button = (Button) findViewById(R.id.back_button);
		back_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button has this listener, so any click goes back.
		onBackPressed();
	}
}
