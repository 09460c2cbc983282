/*
 * Handles the OK button of AskNumericPass's dialog by checking the typed password against the
 * stored key. It opens the database into the owner's fields and reads the key row for user 0. The
 * password counts as correct only when AesCipher.decrypt returns without throwing.
 */
package com.renvotra.lockpattern;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;

import com.renvotra.CryptoSMS.MainScreen;
import com.renvotra.crypto.AesCipher;
import com.renvotra.utils.DatabaseHelper;

class ConfirmClickListener implements View.OnClickListener
{
    final ShowListener showListener;
	private final DialogInterface dialog;
    ConfirmClickListener(ShowListener showListener,DialogInterface dialog) 
    {
      this.showListener = showListener;
      this.dialog = dialog;
    }
	    
	@Override
    public void onClick(View v) 
	{
        boolean decrypted = false;
        showListener.owner.dbHelper = new DatabaseHelper(MainScreen.getAppContext(),"cryptosms.db",1);
        showListener.owner.database = showListener.owner.dbHelper.getWritableDatabase();
        String key = "";
        Cursor cursor = showListener.owner.dbHelper.query(showListener.owner.database,"select Key from KEY where ID_User=0");
        
		cursor.moveToFirst();				    
	    // Keeps the key of the last matching row; with no row the key stays empty.
	    while (cursor.isAfterLast() == false) 
	    {	
	    	key = cursor.getString(0);
	    	cursor.moveToNext();	    
	    }
		cursor.close();
		
        try
        {	    		
        	AesCipher.decrypt(showListener.owner.passwordField.getText().toString(),key);
        	decrypted = true;	    		
        	MainScreen.password = showListener.owner.passwordField.getText().toString();
        }catch (Exception e)
        {
        	e.printStackTrace();
        }
        
        if( decrypted  )
        {	    		
        	// On success the password is stored, the prompt flag is cleared and the owner
        	// finishes; its finish closes the database opened above.
        	MainScreen.passwordPrompted = false;
        	showListener.owner.finish();
        	dialog.dismiss();	    		
        } else
        {
        	// A wrong password shows a fresh dialog in place of this one.
        	showListener.owner.database.close();
        	showListener.owner.dbHelper.close();
        	dialog.dismiss();
        	showListener.owner.showPasswordDialog();
        }		    		
    }	
}
