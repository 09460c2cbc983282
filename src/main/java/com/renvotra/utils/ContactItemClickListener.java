/*
 * Click handler for ContactChooser's list that shows the clicked row's text in a short toast,
 * using the chooser's application context.
 */
package com.renvotra.utils;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final ContactChooser chooser; 
	ContactItemClickListener(ContactChooser contactChooser) {
		this.chooser = contactChooser;
	}
	/**
	 * The TextView cast holds because this ArrayAdapter constructor requires each list_contacts
	 * row to be a TextView.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		    // When clicked, show a toast with the TextView text
		    Toast.makeText(chooser.getApplicationContext(), ((TextView) view).getText(),
		            Toast.LENGTH_SHORT).show();
	}
}
