/*
 * Asks for a numeric password in a dialog, and checks it against the stored key through
 * ShowListener and ConfirmClickListener. The dialog reuses a two-field layout with the second
 * field hidden, allows at most nine digits and cannot be cancelled. ConfirmClickListener opens the
 * database into the database and dbHelper fields, then either finishes this activity or shows a
 * new dialog.
 */
package com.renvotra.lockpattern;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvotra.CryptoSMS.R;
import com.renvotra.utils.Constants;
import com.renvotra.utils.DatabaseHelper;

public class AskNumericPass extends Activity 
{
	EditText passwordField;
	private EditText confirmField;

	protected void onCreate( Bundle savedInstanceState )
	{	
		super.onCreate(savedInstanceState);
		// Also on recreation: the dialog is not kept with the activity, and back is disabled.
		showPasswordDialog();		
	}
	
	void showPasswordDialog()
	{
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_pass, (RelativeLayout) findViewById(R.id.main_screen),false);	
			
		TextView textPassword = (TextView) view.findViewById(R.id.textPass01);
		TextView textPasswordConfirm = (TextView) view.findViewById(R.id.textPass02);		
		
		textPassword.setText("PASSWORD");
		textPasswordConfirm.setVisibility(TextView.INVISIBLE);
		
		passwordField = (EditText) view.findViewById(R.id.Pass01);
		confirmField = (EditText) view.findViewById(R.id.Pass02);

		confirmField.setVisibility(EditText.INVISIBLE);
		
		// Input is masked text; NumericInputFilter then drops any insertion holding a non-digit,
		// and LengthFilter caps the field at 9 characters.
		passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		NumericInputFilter filter = new NumericInputFilter(this);
		passwordField.setFilters(new InputFilter[] {filter, new InputFilter.LengthFilter(9)});
		
		final AlertDialog dialog = new AlertDialog.Builder(this)
        .setView(view)
        .setCancelable(false)
        .setPositiveButton(android.R.string.ok, null)
        .create();
		
		dialog.setOnShowListener(new ShowListener(this));
		dialog.show();
	}
	
	SQLiteDatabase database;
    DatabaseHelper dbHelper;	
	
	@Override
    public void onBackPressed() 
	{		
		return;
	}	
	
	public void finish() 
	{	    
	    super.finish();
	    // Closes the connection ConfirmClickListener opened; if none was opened the exception is
	    // swallowed.
	    try{
			database.close();
			dbHelper.close();
		}catch(Exception exp){}
		overridePendingTransition(0, 0);
	}	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (requestCode == Constants.ASK_NUMERIC_REQUEST) 
		{
			if (resultCode == RESULT_OK) 
			{
									
			}
			else if( resultCode == RESULT_CANCELED )
			{
				
			}				
		}	
	}

}
