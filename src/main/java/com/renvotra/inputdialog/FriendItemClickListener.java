/*
 * Passes a tapped friend row's position back to SelectFriend and closes it; a tap on position 0 is
 * ignored and the list stays open.
 */
package com.renvotra.inputdialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class FriendItemClickListener implements OnItemClickListener {
	final SelectFriend friend;
	
	FriendItemClickListener(SelectFriend fr){
		friend = fr;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		if(position>0) {
			friend.returnPosition(position);
			friend.finish();
		}
			
	}
}
