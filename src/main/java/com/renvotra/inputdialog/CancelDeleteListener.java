/*
 * Click handler that closes the owning DeleteMessages screen without touching any stored messages.
 */
package com.renvotra.inputdialog;

import android.view.View;

class CancelDeleteListener implements View.OnClickListener {
	final DeleteMessages owner;
	CancelDeleteListener(DeleteMessages deleteMessages) {
				owner = deleteMessages;
	}
	
	@Override
	public void onClick(View v) {
				owner.finish();
	}		
}
