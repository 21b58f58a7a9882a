/*
 * Adds one image path to the scanner's per-folder groups, creating a group with a decoded
 * thumbnail when the folder is new. Each change is reported to the scanner's handler.
 */
package com.lorsanex.meitu.update;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;

import com.lorsanex.meitu.R;

final class FolderTask extends Thread {
	private String path;
	final ImageScanner scanner;
	public FolderTask(ImageScanner scanner, String path) {
		this.scanner = scanner;
		this.path = path;
	}

	@Override
	public final void run() {
		ImageGroup group = new ImageGroup();
		Message msg;
		// Groups are keyed on the last directory name only. For example, /sdcard/DCIM/Camera/a.jpg
		// gives Camera, and same-named folders under different parents share one group.
		String parentPath = path.substring(0, this.path.lastIndexOf("/"));
		String folderName = parentPath.substring(
				parentPath.lastIndexOf("/") + 1, parentPath.length());
		// The scanner's shared list and map are read and changed by one folder task at a time.
		synchronized (scanner) {
			if (!scanner.folderNames.contains(folderName)) {
				group = new ImageGroup();
				scanner.folderNames.add(folderName);
				scanner.groupsByFolder.put(folderName, group);
				group.name = folderName;
				group.paths.add(path);
				group.count = 1;
				Bitmap bmp = BitmapUtil.decodeSampled(path, 16384);
				if(bmp == null){
					// A failed thumbnail decode falls back to the launcher icon.
					group.thumbnail = scanner.context.getResources().getDrawable(R.drawable.ic_launcher);
				}else{
					group.thumbnail = new BitmapDrawable(bmp);
				}
				msg = new Message();
				// Message 0 carries the new group, while message 1 below carries no object.
				msg.what = 0;
				msg.obj = group;
				scanner.handler.sendMessage(msg);
			} else if (!TextUtils.isEmpty(path)) {
				group = scanner.groupsByFolder.get(folderName);
				group.paths.add(path);
				group.count = group.paths.size();
				msg = new Message();
				msg.what = 1;
				scanner.handler.sendMessage(msg);
			}
		}
	}
}
