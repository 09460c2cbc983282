/*
 * Opens the Options activity with request code 0 while MainScreen's clickEnabled is 1, setting it
 * to 0 first so only one launch happens until onActivityResult sets it back.
 */
package com.renvotra.CryptoSMS;

import android.content.Intent;
import android.view.View;

import com.renvotra.inputdialog.Options;

class OptionsClickListener implements View.OnClickListener {
   final MainScreen owner;

   OptionsClickListener(MainScreen mScreen) {
      owner = mScreen;
   }

   @Override
   public void onClick(View v) {
      if(owner.clickEnabled == 1) {
         owner.clickEnabled = 0;
         Intent intent = new Intent("renvotra.CryptoSMS.Change_options", null, owner.getApplicationContext(), Options.class);
         owner.startActivityForResult(intent, 0);
      }

   }
}
