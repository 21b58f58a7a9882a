/*
 * Builds a popup that shows the bottom_popwindow_dialog layout, with one confirm button and one
 * cancel button. The caller supplies the confirm button's label and its click listener. Cancel
 * goes to DismissClickListener. Touches on the root view go to OutsideTouchListener, which
 * dismisses the popup when a touch is released above the pop_layout panel.
 */
package com.lorsanex.meitu.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.lorsanex.meitu.R;

@SuppressWarnings("deprecation")
public final class BottomPopupWindow extends PopupWindow {

	/**
	 * Left package-private so OutsideTouchListener can find pop_layout inside it.
	 */
	View view ;
	private Button confirmButton;
	private Button cancelButton;

	public BottomPopupWindow(Context context, View.OnClickListener itemsOnClick,String text) {
		super(context);

		// 获取LayoutInflater对象
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 由layout文件创建一个View对象
		view = mInflater.inflate(R.layout.bottom_popwindow_dialog, null);

		// 获取按钮对象
		confirmButton = (Button) view.findViewById(R.id.confirm);
		cancelButton = (Button) view.findViewById(R.id.btn_cancel);

		// 添加按钮监听事件
		cancelButton.setOnClickListener(new DismissClickListener(this));
		// The caller's listener is the only handler on confirm, so dismissing after a confirm is
		// up to that listener.
		confirmButton.setOnClickListener(itemsOnClick);
		confirmButton.setText(text);

		// 导入布局
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable lets the popup take focus and key input, such as Back, while it is
		// shown.
		this.setFocusable(true);

		// 动画
		this.setAnimationStyle(R.style.AnimBottom);
		
		// 设置背景颜色
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

		// 添加触摸外界和按钮以外的位置关闭popupWindow
		view.setOnTouchListener(new OutsideTouchListener(this));
	}
}
