/*
 * Starts the ReadMessage activity with request code 0 if MainScreen's clickEnabled is 1. It clears
 * the flag first, so further taps are ignored until onActivityResult resets it to 1.
 */
package com.renvotra.CryptoSMS;

import android.content.Intent;
import android.view.View;

import com.renvotra.inputdialog.ReadMessage;

class ReadMessageClickListener implements View.OnClickListener {
   final MainScreen owner;

   ReadMessageClickListener(MainScreen mScreen) {
      owner = mScreen;
   }

   @Override
   public void onClick(View v) {
      if(owner.clickEnabled == 1) {
         owner.clickEnabled = 0;
         Intent intent = new Intent("renvotra.CryptoSMS.Read_a_new_SMS", null, owner.getApplicationContext(), ReadMessage.class);
         owner.startActivityForResult(intent, 0);
      }

   }
}
