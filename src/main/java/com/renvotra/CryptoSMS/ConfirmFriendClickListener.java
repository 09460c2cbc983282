/*
 * Starts the ConfirmNewFriend activity with request code 0, but only while MainScreen's
 * clickEnabled is 1. It sets the flag to 0 first, so a second tap is ignored until
 * onActivityResult restores it.
 */
package com.renvotra.CryptoSMS;

import android.content.Intent;
import android.view.View;

import com.renvotra.inputdialog.ConfirmNewFriend;

class ConfirmFriendClickListener implements View.OnClickListener {
   final MainScreen owner;

   ConfirmFriendClickListener(MainScreen mScreen) {
      owner = mScreen;
   }

   @Override
   public void onClick(View v) {
      if(owner.clickEnabled == 1) {
         owner.clickEnabled = 0;
         Intent intent = new Intent("renvotra.CryptoSMS.Confirm_friend", null, owner.getApplicationContext(), ConfirmNewFriend.class);
         owner.startActivityForResult(intent, 0);
      }

   }
}
