/*
 * Creates the device's own RSA key pair during setup and stores it in the main database. It marks
 * the database as unencrypted, opens it through DialogActivity's static helper fields, writes the
 * private key into USER row 0 and the public key into KEY row 0, then marks setup complete. Backup
 * and restore skip these ID 0 rows.
 */
package com.renvotra.inputdialog;

import android.content.ContentValues;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.renvotra.crypto.RsaCipher;
import com.renvotra.utils.AppPrefs;
import com.renvotra.utils.Constants;
import com.renvotra.utils.DatabaseHelper;

import java.security.Key;
import java.security.KeyPair;

class KeyGenerationListener implements OnClickListener {
	final DialogActivity activity;

	KeyGenerationListener(DialogActivity dia){
		activity = dia;
	}
	
	@Override
	public void onClick(View v) {
    	
    	AppPrefs.putBooleanPref("isDBCrypted", false);

        DialogActivity.databaseHelper = new DatabaseHelper(activity, "cryptosms.db", 1);
        DialogActivity.database = DialogActivity.databaseHelper.getWritableDatabase();
        RsaCipher rsa = new RsaCipher();
        
        KeyPair keyPair=null;
		try {
			keyPair = rsa.generateKeyPair();
		} catch (Exception e) {
			// On failure the database is closed and the dialog finished without setting
			// isConfCompleted, so setup stays unfinished.
			if(Constants.DEBUG) Log.d(Constants.LOG_TAG, "RSA key pair error");
			
			try {
				DialogActivity.database.close();
				DialogActivity.databaseHelper.close();
			}
			catch (Exception ee) { //ignore
    		}
			activity.finish();
			return;
		}

        Key publicKey = keyPair.getPublic();
        Key privateKey = keyPair.getPrivate();
        
        // Base64.DEFAULT inserts line breaks into long output, so both stored strings contain
        // newlines.
        String s_privateKey = new String(Base64.encode(privateKey.getEncoded(), Base64.DEFAULT)) ;
        String s_publicKey = new String(Base64.encode(publicKey.getEncoded(), Base64.DEFAULT));
                
        
        ContentValues cv = new ContentValues();
		cv.put("ID", 0);
		cv.put("Phone_number", AppPrefs.getPhoneNumber());
		// The private key is kept in the user row's Name column.
		cv.put("Name", s_privateKey);
		cv.put("Is_Validated", 1);
		
		DialogActivity.database.insert("USER", null, cv);
        
        ContentValues cv2 = new ContentValues();
		cv2.put("ID", 0);
		cv2.put("ID_User", 0);
		cv2.put("Key", s_publicKey);
		
		DialogActivity.database.insert("KEY", null, cv2);
		
		AppPrefs.putBooleanPref("isConfCompleted", true);
		
		try {
			DialogActivity.database.close();
			DialogActivity.databaseHelper.close();
		}
		catch (Exception ee) { //ignore
		}
		
		activity.finish();
		   
	}
}
