/*
 * Touch listener on the popup's root view. It dismisses the popup when a touch is released above
 * the top of the pop_layout panel, which is outside it.
 */
package com.lorsanex.meitu.widget;

import android.view.MotionEvent;
import android.view.View;

import com.lorsanex.meitu.R;

/**
 * 关闭窗口
 */
final class OutsideTouchListener implements View.OnTouchListener {

	final BottomPopupWindow popup;

	OutsideTouchListener(BottomPopupWindow popup) {
		this.popup = popup;

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {


		int panelTop = popup.view.findViewById(R.id.pop_layout).getTop();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (y < panelTop) {
				popup.dismiss();
			}
		}
		// Consuming the down event keeps the rest of the gesture coming, so the ACTION_UP arrives.
		return true;
	}
}
