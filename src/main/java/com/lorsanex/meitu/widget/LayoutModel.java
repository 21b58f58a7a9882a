package com.lorsanex.meitu.widget;

/**
 * 排版模型。
 * 
 */
public enum LayoutModel {
	/**
	 * Constants are grouped by cell count into two, three and four images. setModel expands any
	 * constant into the whole group with its count.
	 */
	MODEL_TYPE_LEFT_RIGHT,		// 左右排版（双图）。
	MODEL_TYPE_UP_DOWN,			// 上下排版（双图）。
	MODEL_TYPE_2x1_DOWN,		// 2x1下排图形（三图）。
	MODEL_TYPE_2x1,				// 2x1中排图形（三图）。
	MODEL_TYPE_1x2,				// 1x2中排图形（三图）。
	MODEL_TYPE_1x1x1,			// 1x1x1中排图形（三图）。
	MODEL_TYPE_1x1x1_HORIZONTAL,// 1x1x1中排水平图形（三图）。
	MODEL_TYPE_1x2_UP,			// 1x2对称图形（三图）。
	MODEL_TYPE_3x1_LEFT,		// 3x1左排图形（四图）。
	MODEL_TYPE_3x1_RIGHT,		// 3x1右排图形（四图）。
	MODEL_TYPE_3x1_TOP,			// 3x1上排图形（四图）。
	MODEL_TYPE_3x1_BOTTOM,		// 3x1下排图形（四图）。
	MODEL_TYPE_1x1x1x1,			// 四列并排图形（四图）。
	MODEL_TYPE_2x2,				// 2x2对称图形（四图）。
	MODEL_TYPE_2x2_ORDER,		// 四行排列图形（四图）。
};
