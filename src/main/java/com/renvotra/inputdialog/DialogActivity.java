package com.renvotra.inputdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvotra.CryptoSMS.MainScreen;
import com.renvotra.CryptoSMS.R;
import com.renvotra.crypto.AesCipher;
import com.renvotra.crypto.RsaCipher;
import com.renvotra.utils.AppPrefs;
import com.renvotra.utils.Constants;
import com.renvotra.utils.DatabaseHelper;
import com.renvotra.utils.TokenUtils;

import java.security.Key;
import java.security.KeyPair;

/**
 * One activity serves several setup dialogs; the intent action picks which one is shown, and the
 * result goes back through setResult on the launching intent.
 */
public class DialogActivity extends Activity {
    // Depending on the action passed from calling activity - display the required dialog
	// If intent action == "renvotra.CryptoSMS.Create_text_password", display Create Password dialog
	// If intent action == "renvotra.CryptoSMS.Create_text_message", display Create Message dialog
	EditText passwordEdit1, passwordEdit2, messageEdit;
	public String action;
	/**
	 * Static, so these may still be null or already closed when a close is tried; every close in
	 * this class sits in a catch-all try, which also absorbs that.
	 */
	static DatabaseHelper databaseHelper;
	static SQLiteDatabase database;
	
	// Start the Contacts application
    protected void pickContact(){
    	Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
   	    startActivityForResult(i, Constants.REQUEST_CONTACT);
    }

    // Return the entered text to the calling activity and close this one
	void finishWithResult(String message) {
		// The launching intent is reused as the result, so the caller gets its own extras back
		// with the new value added.
		Intent mIntent=getIntent(); 
		if (action.equals("renvotra.CryptoSMS.Create_text_password")) {
	          mIntent.putExtra("PASSWORD", message); 
	          
	          // An empty entry counts as cancel, but the extra is still attached.
	          if (message.equals("")) {
	        	  setResult(RESULT_CANCELED, mIntent);
	          }
	          else {
	        	  // The configured flag is set only for a non-empty password.
	        	  setResult(RESULT_OK, mIntent);
	        	  // Boolean flag to indicate that we have already created application password
	        	  AppPrefs.putBooleanPref("isConfCompleted", true);
	          }        
		}
		else if (action.equals("renvotra.CryptoSMS.Create_text_message")) {
	          mIntent.putExtra("MESSAGE", message); 
	          
	          if (message.equals("")) {
	        	  setResult(RESULT_CANCELED, mIntent);
	          }
	          else {
	        	  setResult(RESULT_OK, mIntent);
	          }        
		}
	    finish();	
	}
	
	// Pattern or Numeric Password encryption choice
	protected void chooseEncryptionMethod() {
		// Pattern entry is offered only on API 14 or later; older devices go straight to the text
		// password.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setContentView(R.layout.dialog_up_down);
		
			Button buttonUp = (Button) findViewById(R.id.buttonChoiceUp);
		    Button buttonDown = (Button) findViewById(R.id.buttonChoiceDown);
		    TextView messageArea = (TextView) findViewById(R.id.choiceMessage);
		    
		    buttonUp.setText(getResources().getString(R.string.pattern_button));
		    buttonDown.setText(getResources().getString(R.string.numeric_button));
		    messageArea.setText(getResources().getString(R.string.crypt_db_method));
		    
		    // OK listener will start 1st intent
		    buttonUp.setOnClickListener(new PatternChoiceListener(this));
		    // Cancel listener will start 2nd intent
		    buttonDown.setOnClickListener(new PasswordChoiceListener(this));
		}
		// Use Numeric Password by default, if SDK < ICS
		else {
			// Boolean flag indicating which password scheme shall be used in main screen (used as helper)
        	AppPrefs.putBooleanPref("isMainPassText", true);
        	
    	    // Starts a second instance of this activity; its password returns under
    	    // REQUEST_PASSWORD, where the key pair is generated.
    	    Intent startCreatePassScreen = new Intent("renvotra.CryptoSMS.Create_text_password", null,
					  MainScreen.getAppContext(), DialogActivity.class);
	        startActivityForResult(startCreatePassScreen, Constants.REQUEST_PASSWORD);			
		}
	}

	// Display error message
	void showError(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		// For a password, the dialog stays open and both fields are cleared. For a message, a new
		// dialog is built instead.
		if (action.equals("renvotra.CryptoSMS.Create_text_password")) {
			passwordEdit1.setText("");
			passwordEdit2.setText("");
			passwordEdit1.requestFocus();
		}
		else if (action.equals("renvotra.CryptoSMS.Create_text_message")) {
			showMessageDialog();
		}
		
	}
	
	// Ask if user wishes to use encrypted database
	protected void showEncryptedDbChoice() {
		// Reuses the two-button layout from chooseEncryptionMethod, with yes/no labels.
		setContentView(R.layout.dialog_up_down);
		
		Button buttonUp = (Button) findViewById(R.id.buttonChoiceUp);
	    Button buttonDown = (Button) findViewById(R.id.buttonChoiceDown);
	    TextView messageArea = (TextView) findViewById(R.id.choiceMessage);
	    
	    buttonUp.setText(getResources().getString(R.string.yes));
	    buttonDown.setText(getResources().getString(R.string.no));
	    messageArea.setText(getResources().getString(R.string.crypt_db_ask_message));
	    
	    // OK listener will start 1st intent
	    buttonUp.setOnClickListener(new EncryptChoiceListener(this));
	    // Cancel listener will start 2nd intent
	    buttonDown.setOnClickListener(new KeyGenerationListener(this));
	}
	
	protected void showMessageDialog() {
		LayoutInflater messageInflater = LayoutInflater.from(this);
		// The parent is used only for layout params; attachToRoot is false, so the view is not
		// added to the activity layout.
		View messageView =
			messageInflater.inflate(R.layout.write_message, (RelativeLayout)findViewById(R.id.main_screen), false);
		AlertDialog.Builder messageBuilder = new AlertDialog.Builder(DialogActivity.this);
		messageBuilder.setView(messageView);
		
		messageEdit = (EditText) messageView.findViewById(R.id.messageText);
		
		// Not cancelable, so only the OK or Cancel listener ends the dialog.
		messageBuilder.setCancelable(false)
    				  .setPositiveButton(getResources().getString(R.string.pass_Ok), new InputConfirmListener(this))
    	  		      .setNegativeButton(getResources().getString(R.string.pass_Cancel), new InputCancelListener(this));
	    final AlertDialog messageDialog = messageBuilder.create();
	    messageDialog.show();
	}
	
	protected void showPasswordDialog() {
        LayoutInflater passwordInflater = LayoutInflater.from(this);
		View passwordView = 
			passwordInflater.inflate(R.layout.dialog_pass, (RelativeLayout)findViewById(R.id.main_screen), false);
		
		passwordEdit1 = (EditText)passwordView.findViewById(R.id.Pass01);		
		passwordEdit2 = (EditText)passwordView.findViewById(R.id.Pass02);
		
	    final AlertDialog passwordDialog =
	    		new AlertDialog.Builder(DialogActivity.this)
	    		.setView(passwordView)
	    		.setCancelable(false)
	    		// Set up the button without a listener and then override it with an ON_SHOW listener
	            .setPositiveButton(android.R.string.ok, null)
	            .create();
	    
	    // Registered before show() so it runs once the dialog is showing and its buttons exist.
	    passwordDialog.setOnShowListener(new DialogShowListener(this));
	    
	    passwordDialog.show();
	}
	
	// Remove any system transition animations
	@Override
	public void finish() {    
	    super.finish();
	    // Zero for both resources turns off the enter and exit animations; it must come after
	    // super.finish().
	    overridePendingTransition(0, 0);
	}
	
	// Disable back button press
	@Override
    public void onBackPressed() {
    }
	
	@Override
	// Listen for the results of the password, message and contact activities
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // The password comes from the text dialog or from LockPattern. On OK, an RSA pair is made:
	    // the private key goes into USER row 0, and the public key goes into a KEY row with
	    // ID_User 0.
	    if (requestCode == Constants.REQUEST_PASSWORD) {
	    	 if (resultCode == RESULT_OK) {
	    		 // Set global PIN variable
	    		 MainScreen.password = data.getExtras().getString("PASSWORD");
	    		 
	    		 // Generate RSA key pair
	    		 RsaCipher cipher = new RsaCipher();
	    		 Key privateKey = null, publicKey = null;
	    		 // finish() only marks the activity to close, so each catch below returns after it.
	    		 try {
	    			  KeyPair keyPair = cipher.generateKeyPair();
	    			  publicKey = keyPair.getPublic();
	    			  privateKey = keyPair.getPrivate();
	    		 }
	    		 catch (Exception e) {
	    			 if(Constants.DEBUG) {
	    				 Log.d(Constants.LOG_TAG, "RSA key pair error");
	    			 }
	    			 try {
	    				 database.close();
	    				 databaseHelper.close();
	    			 }
	    			 catch (Exception ex) {
	    			 }
	    			 finish();
	    			 return;
	    		 }	    		 
	    		 // Base64.DEFAULT wraps lines and ends the output with a newline.
	    		 String privateString = new String(Base64.encode(privateKey.getEncoded(), Base64.DEFAULT));
	    		 String publicString = new String(Base64.encode(publicKey.getEncoded(), Base64.DEFAULT));
		    	
	    		 // Create the database entry for user
	    		 ContentValues valuesUser = new ContentValues();
	    		 String encryptedPrivateString = "";
	    		 try {
				 	  // The private key is AES-encrypted with the password, so reading it back
				 	  // needs MainScreen.password.
				 	  encryptedPrivateString = AesCipher.encrypt(MainScreen.password, privateString);
			 	 } catch (Exception e) {
			 		 if(Constants.DEBUG) {
			 		    Log.d(Constants.LOG_TAG, "Error encrypting key");
			 		 }
			 		 finish();
			 		 return;
			 	 }
	    		 // ID 0 is the device owner. SendMessage lists only ID > 0, and ReadMessage loads
	    		 // its key from ID '0'. The Name column holds the encrypted private key.
	    		 valuesUser.put("ID", 0);
	    		 valuesUser.put("Phone_number", AppPrefs.getPhoneNumber());
	    		 valuesUser.put("Name", encryptedPrivateString);
	    		 valuesUser.put("Is_Validated", 1);
	    		 // The database is opened only here, after the first AES step.
	    		 databaseHelper = new DatabaseHelper(this, "cryptosms.db", 1);
	    		 database = databaseHelper.getWritableDatabase();
	    		 database.insert("USER", null, valuesUser);
			 	 
	    		 String encryptedPublicString = "";
	    		 try {
	    			 encryptedPublicString = AesCipher.encrypt(MainScreen.password, publicString);
				 } catch (Exception e) {
					 if(Constants.DEBUG) {
					 	Log.d(Constants.LOG_TAG, "Error encrypting key");
					 }
					 try {
					     database.close();
						 databaseHelper.close();
					 }
					 catch (Exception ex) {
					}
					finish();
					return;
				 }
			 	 ContentValues valuesKey = new ContentValues();
		    	 valuesKey.put("ID", 0);
		    	 // Attach the public key to current user
		    	 valuesKey.put("ID_User", 0);
	    		 valuesKey.put("Key", encryptedPublicString);
	    		 database.insert("KEY", null, valuesKey);
	    		 
	    		 // Set flag indicating that app has been configured successfully
	    		 AppPrefs.putBooleanPref("isConfCompleted", true);
	    		
	    		 try {
	    			 database.close();
	    			 databaseHelper.close();
	    		 }
	    		 catch (Exception e) {
	    		 }
	    		 finish();
	    	 }
	    	 else if (resultCode==RESULT_CANCELED) {
	    		 // A cancel stores no keys; it just closes and finishes.
	    		 if(Constants.DEBUG) {
	    			 Log.d(Constants.LOG_TAG, "Screen canceled - this should not happen!");
	    		 }
	    		 try {
	    			 database.close();
	    			 databaseHelper.close();
	    		 }
	    		 catch (Exception e) {
	    		 }
	    		 finish();
	    	 }
	    }
	    
	    // A message result is only logged.
	    if (requestCode == Constants.REQUEST_MESSAGE) {
	    	if (resultCode == RESULT_OK) {
	    		 String message = data.getExtras().getString("MESSAGE");
	    		 if(Constants.DEBUG) {
	    				 Log.d(Constants.LOG_TAG, "Message created:" + message);
	    		 }
	    	}
	    	else if (resultCode==RESULT_CANCELED) {
	    		if(Constants.DEBUG) {
	    			 Log.d(Constants.LOG_TAG, "Message Screen canceled");
	    		}
	    	}
	    }
	    
	    // If user picked contact from the contact book, retrieve it
	    if (requestCode == Constants.REQUEST_CONTACT) {
	    	if (resultCode == RESULT_OK) {
	    		super.onActivityResult(requestCode, resultCode, data);
	            String column = ContactsContract.CommonDataKinds.Phone.NUMBER;
	            String[] projection = new String[] {column};
	            Uri uri = data.getData();
	            if (uri != null) {
	                // Reads only the number column of the picked contact row.
	                Cursor phones = getContentResolver().query(uri, projection, null, null, null);
	                    if (phones != null) {
	                        try {
	                            // If the cursor has several rows, the last non-null number sets
	                            // the result.
	                            while (phones.moveToNext()) {
	                        	    String telephone = phones.getString(0);
	                        	    // Normalize the picked number
	                        	    String normalizedTelephone = TokenUtils.normalizePhone(telephone);
	                            
	                        	    if (telephone != null) {
	                        		    Intent mIntent=getIntent();
	                        		    mIntent.putExtra("TELEPHONE", normalizedTelephone);
	                        		    setResult(RESULT_OK, mIntent);
	                        	    }
	                            }
	                        } finally {
	                            phones.close();
	                        }
	                        // If the uri or the cursor is null, no result is set and finish() is
	                        // not called here.
	                        finish();
	                    }
	                }
	    	}
	    	else {
    		    // Any non-OK contact result returns an empty TELEPHONE with RESULT_CANCELED.
    		    Intent mIntent=getIntent();
    		    mIntent.putExtra("TELEPHONE", "");
    		    setResult(RESULT_CANCELED, mIntent);
	    		finish();
	    	}
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // The activity is initialized for the first time
	    if (savedInstanceState == null) {
	    	// action is not saved. After recreation it stays null and no dialog is rebuilt; an
	    	// unknown action shows nothing.
	    	action = getIntent().getAction();
	    	// Create Password activity
	    	if (action.equals("renvotra.CryptoSMS.Create_text_password")) {
	    		showPasswordDialog();
	    	}
	    	// Create Message activity
	    	else if (action.equals("renvotra.CryptoSMS.Create_text_message")) {
	    		showMessageDialog();
	    	}
	    	// Encrypted Database choice activity
	    	else if (action.equals("renvotra.CryptoSMS.Choose_if_encrypted_DB")) {
	    		showEncryptedDbChoice();
	    	}
	    	// Encryption method choice activity
	    	else if (action.equals("renvotra.CryptoSMS.Choose_how_to_encrypt_DB")) {
	    		chooseEncryptionMethod();
	    	}
	    	// Select the contact, to which to encrypt
	    	else if (action.equals("renvotra.CryptoSMS.Choose_internal_contact")) {
	    		pickContact();
	    	}
	    }
	}
}
