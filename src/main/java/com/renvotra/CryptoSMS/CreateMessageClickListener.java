/*
 * Launches the SendMessage activity under Constants.REQUEST_CREATE_MESSAGE when MainScreen's
 * clickEnabled is 1, clearing the flag first. On return, MainScreen.onActivityResult re-enables
 * clicks, and it loads ads only if that code equals Constants.REQUEST_CODE.
 */
package com.renvotra.CryptoSMS;

import android.content.Intent;
import android.view.View;

import com.renvotra.inputdialog.SendMessage;
import com.renvotra.utils.Constants;

class CreateMessageClickListener implements View.OnClickListener {
   final MainScreen owner;

   CreateMessageClickListener(MainScreen mScreen) {
      this.owner = mScreen;
   }

   @Override
   public void onClick(View v) {
      if(owner.clickEnabled == 1) {
         owner.clickEnabled = 0;
         Intent intent = new Intent("renvotra.CryptoSMS.Create_text_message", null, owner.getApplicationContext(), SendMessage.class);
         owner.startActivityForResult(intent, Constants.REQUEST_CREATE_MESSAGE);
      }

   }
}
