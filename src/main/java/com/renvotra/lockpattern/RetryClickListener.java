/*
 * OK handler for LockPattern's too-short warning: it clears the pending pattern and starts the
 * first round again.
 */
package com.renvotra.lockpattern;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener
{
	final LockPattern owner;
	RetryClickListener(LockPattern owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick( DialogInterface dialog, int id )
	{	 			
		LockPattern.pendingPassword = "";
		owner.startCreatePattern();
	}
}
