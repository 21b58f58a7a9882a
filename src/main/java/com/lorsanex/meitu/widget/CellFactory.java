package com.lorsanex.meitu.widget;

import android.graphics.Bitmap;

/**
 * 单元创建器。
 * 
 */
public interface CellFactory {
	/**
	 * 创建单元视图对象。
	 * 
	 * @param width
	 *            宽度。
	 * @param height
	 *            高度。
	 * @param uri
	 *            图片资源地址。
	 * @param bitmap
	 *            图片对象。
	 * @param cursor
	 *            页序号。
	 * @param index
	 *            单元索引号。
	 * @return 单元视图对象。
	 */
	public DraggableImageView createCell(int width, int height, String uri, Bitmap bitmap, int cursor, int index);
}
