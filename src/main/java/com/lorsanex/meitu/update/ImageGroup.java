/*
 * One folder's images: its name, thumbnail and paths, with count kept equal to paths.size() by
 * FolderTask.
 */
package com.lorsanex.meitu.update;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * 图片分组
 *
 */
public final class ImageGroup {
	public String name;
	public Drawable thumbnail;
	public int count = 0;
	public ArrayList<String> paths = new ArrayList<String>();
}
