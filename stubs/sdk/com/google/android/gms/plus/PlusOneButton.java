// Stand-in for Play services PlusOneButton: a plain view that inflates from a layout; its listener never fires.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlusOneButton extends FrameLayout {
	public String url;
	public OnPlusOneClickListener listener;

	public PlusOneButton(Context context) {
		super(context);
	}

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(String url, OnPlusOneClickListener listener) {
		this.url = url;
		this.listener = listener;
	}

	public interface OnPlusOneClickListener {

		void onPlusOneClick(Intent intent);
	}
}
