package com.lorsanex.meitu.ui;

import android.view.View;

import com.lorsanex.meitu.R;

/**
 * Tab buttons of the graffiti tool. The colour button shows or hides the colour tools; the eraser
 * switches the draw view between erasing and drawing.
 */
final class FreeDrawTabListener implements View.OnClickListener {
	final FreeDrawFragment fragment;
	private boolean erasing = false;

	FreeDrawTabListener(FreeDrawFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.meihua_frag_freedraw_textbtn:
			FreeDrawFragment.setColorLayoutVisibility(fragment,
					fragment.colorLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.meihua_frag_freedraw_eraser:
			erasing = !erasing;
			fragment.freeDrawView.setEraseMode(erasing);
			break;
		default:
			break;
		}
	}
}
