/*
 * Runs once the dialog is shown, when its positive button exists, and gives that button a
 * ConfirmClickListener. A click then checks the password without the dialog closing by itself.
 */
package com.renvotra.lockpattern;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

class ShowListener implements DialogInterface.OnShowListener 
{
	final AskNumericPass owner;	    
	ShowListener(AskNumericPass owner) 
	{
	  this.owner = owner;
	}

	  @Override
	  public void onShow(DialogInterface dialog) 
	  {
	    AlertDialog alertDialog = (AlertDialog) dialog;
	    Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
	    button.setOnClickListener(new ConfirmClickListener(this,dialog));
	  }
}
