/*
 * Shows a list of caller-supplied lines under a header and reports which one is chosen. The lines
 * come from the FRIENDLIST extra and the header text from the requestCode extra. Clicks go to
 * FriendItemClickListener, and returnPosition sets the result that the caller reads as POSITION.
 */
package com.renvotra.inputdialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.renvotra.CryptoSMS.R;

import java.util.ArrayList;

public class SelectFriend extends Activity {
	
    @Override
    // Remove any system transition animations
	public void finish() {    
	    super.finish();
	    overridePendingTransition(0, 0);
	}
    
    // Return the position of ListItem selected
	final void returnPosition (int position) {
		Intent intent = getIntent();
		intent.putExtra("POSITION", position-1);
		setResult(RESULT_OK, intent);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.friend_list);
        final ListView listview = (ListView) findViewById(R.id.listview);
        String[] values = getIntent().getStringArrayExtra("FRIENDLIST");

        final ArrayList<String> list = new ArrayList<String>();
        
        // TextView for the SelectFriend Header
        TextView applicationInfo = new TextView(getBaseContext());
        applicationInfo.setBackgroundColor(Color.parseColor("#E8E8E8"));
        applicationInfo.setTextColor(Color.BLUE);
        applicationInfo.setTypeface(null, Typeface.BOLD);
        
        // A missing extra falls back to 7, the friend header; codes other than 7 and 9 leave the
        // header text empty.
        int requestCode = getIntent().getIntExtra("requestCode", 7);
        switch (requestCode) {
        case 7:
        	applicationInfo.setText(getResources().getString(R.string.header_select_friend));
        	break;
        case 9:
        	applicationInfo.setText(getResources().getString(R.string.header_select_message));
        	break;
        }
        
        // Added before setAdapter, which older Android versions require for header views.
        listview.addHeaderView(applicationInfo);
        
        for (int i = 0; i < values.length; ++i) {
          list.add(values[i]);
        }
        
        final FriendAdapter adapter = new FriendAdapter(SelectFriend.this, 
    	  		this, android.R.layout.simple_list_item_1, list);
        
        listview.setAdapter(adapter);
        
        // Item click listener to detect clicks on the ListView elements
        listview.setOnItemClickListener(new FriendItemClickListener(this));
    }
}
