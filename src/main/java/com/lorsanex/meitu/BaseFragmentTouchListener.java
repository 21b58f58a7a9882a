/*
 * Touch listener whose onTouch returns true for every event, so it consumes all touches on the
 * view it is attached to; it only stores its fragment.
 */
package com.lorsanex.meitu;

import android.view.MotionEvent;
import android.view.View;

final class BaseFragmentTouchListener implements
		android.view.View.OnTouchListener {
	public final boolean onTouch(View view, MotionEvent motionevent) {
		return true;
	}

	final BaseFragment fragment;

	BaseFragmentTouchListener(BaseFragment basefragment) {
		fragment = basefragment;
	}
}
