/*
 * Click listener that dismisses the BottomPopupWindow it was built with; that popup attaches it to
 * its cancel button.
 */
package com.lorsanex.meitu.widget;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	final  BottomPopupWindow popup;

	DismissClickListener(BottomPopupWindow popup) {
		this.popup = popup;

	}
	@Override
	public void onClick(View v) {
		
		popup.dismiss();
	}
}
