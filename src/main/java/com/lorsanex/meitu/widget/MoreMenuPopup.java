/*
 * Builds a popup from view_more_menu in which both items share one click listener, so that
 * listener has to tell them apart by the clicked view. Being focusable and outside-touchable, with
 * a background drawable set, the popup is dismissed by a tap outside it.
 */
package com.lorsanex.meitu.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorsanex.meitu.R;

/**
 * 更多操作下拉菜单: 上传 (album_operate_upload) and 删除 (album_operate_del) call the given listener.
 */
public final class MoreMenuPopup extends PopupWindow {

	public MoreMenuPopup(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.view_more_menu, null);
		view.findViewById(R.id.album_operate_upload).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.album_operate_del).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// Dark grey background, mostly opaque.
		setBackgroundDrawable(new ColorDrawable(0xe0333333));
	}
}
