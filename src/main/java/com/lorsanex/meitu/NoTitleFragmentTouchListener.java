package com.lorsanex.meitu;

import android.view.MotionEvent;
import android.view.View;

final class NoTitleFragmentTouchListener implements
		android.view.View.OnTouchListener {
	/**
	 * Returning true consumes every touch event, so views beneath never receive it.
	 */
	public final boolean onTouch(View view, MotionEvent motionevent) {
		return true;
	}

	final BaseNoTitleFragment fragment;

	NoTitleFragmentTouchListener(BaseNoTitleFragment basenotitlefragment) {
		fragment = basenotitlefragment;
	}
}
