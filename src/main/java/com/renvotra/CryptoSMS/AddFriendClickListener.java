/*
 * Starts the AddNewFriend activity with request code 0 when the owning MainScreen's clickEnabled
 * flag is 1. It clears the flag first, so further taps do nothing until
 * MainScreen.onActivityResult sets it back to 1.
 */
package com.renvotra.CryptoSMS;

import android.content.Intent;
import android.view.View;

import com.renvotra.inputdialog.AddNewFriend;

class AddFriendClickListener implements View.OnClickListener {
   final MainScreen owner;

   AddFriendClickListener(MainScreen mScreen) {
      owner = mScreen;
   }

   @Override
   public void onClick(View v) {
      if(owner.clickEnabled == 1) {
         owner.clickEnabled = 0;
         Intent intent = new Intent("renvotra.CryptoSMS.Add_a_new_friend", null, owner.getApplicationContext(), AddNewFriend.class);
         owner.startActivityForResult(intent, 0);
      }

   }
}
