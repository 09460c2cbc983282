/*
 * Lists friend names and reports, as a stable item id, the index each name had in the list given
 * to the constructor.
 */
package com.renvotra.inputdialog;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;

class FriendAdapter extends ArrayAdapter {
	final SelectFriend friend;
	
    public FriendAdapter(SelectFriend fr, Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
		friend = fr;
		// positions is already set here, since field initialisers run right after super() returns.
		for (int i = 0; i < objects.size(); i++) {
            // A repeated name keeps its last index: for Ann, Bob, Ann, both Ann rows report id 2.
            positions.put((String) objects.get(i), i);
        }
	}

	HashMap positions = new HashMap<String, Integer>();


    @Override
    public long getItemId(int pos) {
        String obj = (String) getItem(pos);
        Integer itemPos = (Integer) positions.get(obj);
        return itemPos.intValue();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
