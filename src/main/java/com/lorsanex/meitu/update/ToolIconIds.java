/*
 * Two seven-entry drawable arrays for tool buttons. The ids array repeats the filter thumbnails
 * filter_0 to filter_6, and altIds holds seven default radio drawables for items 1 to 7.
 */
package com.lorsanex.meitu.update;

import com.lorsanex.meitu.R;

/**
 * 图片编辑工具按钮
 *
 */
public final class ToolIconIds {
	public final static int[] ids = { R.drawable.filter_0,
			R.drawable.filter_1, R.drawable.filter_2, R.drawable.filter_3,
			R.drawable.filter_4, R.drawable.filter_5, R.drawable.filter_6 };
	public final static int[] altIds = {
			R.drawable.effect_2_item1_default_radio,
			R.drawable.effect_2_item2_default_radio,
			R.drawable.effect_2_item3_default_radio,
			R.drawable.effect_2_item4_default_radio,
			R.drawable.effect_2_item5_default_radio,
			R.drawable.effect_2_item6_default_radio,
			R.drawable.effect_2_item7_default_radio };
}
