/*
 * Seven filter thumbnail drawables, filter_0 to filter_6, indexed in that order.
 */
package com.lorsanex.meitu.update;

import com.lorsanex.meitu.R;

/**
 * 滤镜缩略图
 *
 */
public final class FilterIconIds {
	public final static int[] ids = { R.drawable.filter_0,
			R.drawable.filter_1, R.drawable.filter_2, R.drawable.filter_3,
			R.drawable.filter_4, R.drawable.filter_5, R.drawable.filter_6 };
}
