/*
 * Drawable id arrays for decorations: two badges with the default first, six frames and seven
 * stickers, each indexed in listed order.
 */
package com.lorsanex.meitu.update;

import com.lorsanex.meitu.R;

public final class ResourceIds {
	/**
	 * 木牌资源ID列表
	 */
	public final static int[] badgeIds = {
			R.drawable.default_badge, R.drawable.badge1
	};
	/**
	 * 边框资源ID列表
	 */
	public final static int[] frameIds = {
			R.drawable.frame1, R.drawable.frame3, R.drawable.frame4,
			R.drawable.frame5, R.drawable.frame7,
			R.drawable.frame9
	};
	/**
	 * 贴纸资源ID列表
	 */
	public final static int[] stickerIds = {
			R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3,
			R.drawable.sticker4, R.drawable.sticker5, R.drawable.sticker6,
			R.drawable.sticker7
	};
}
