/*
 * Shows a filterable list built from the static contacts array, and ContactItemClickListener
 * toasts the text of a tapped row. With the array as declared, the list has no rows.
 */
package com.renvotra.utils;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvotra.CryptoSMS.R;

public class ContactChooser extends ListActivity {
    static final String[] contacts = new String [] {};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setListAdapter(new ArrayAdapter<String>(this, R.layout.list_contacts, contacts));
        
        ListView lv = getListView();
        // Typing narrows the visible rows through the adapter's filter.
        lv.setTextFilterEnabled(true);

        lv.setOnItemClickListener(new ContactItemClickListener(this));
    }
}
