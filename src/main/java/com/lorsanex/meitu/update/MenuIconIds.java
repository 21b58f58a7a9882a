/*
 * Seven selected-state effect menu drawables, effect_menu_1_select to effect_menu_7_select,
 * indexed 0 to 6 in that order.
 */
package com.lorsanex.meitu.update;

import com.lorsanex.meitu.R;

public final class MenuIconIds {
	public final static int[] ids = { R.drawable.effect_menu_1_select,
			R.drawable.effect_menu_2_select, R.drawable.effect_menu_3_select,
			R.drawable.effect_menu_4_select, R.drawable.effect_menu_5_select,
			R.drawable.effect_menu_6_select, R.drawable.effect_menu_7_select };
}
