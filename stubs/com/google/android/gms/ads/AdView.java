/*
 * Stand-in for the ad service's banner view: an ad service is not rebuilt here. It is an empty
 * View that main_screen inflates, and loadAd shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The library's own loadAd requests an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
