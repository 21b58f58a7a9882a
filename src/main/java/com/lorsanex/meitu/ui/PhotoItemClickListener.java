/*
 * Handles a tap on one photo in the picker grid. If the file at the path is gone, the path is
 * dropped from pictureList and the grid refreshed; otherwise it joins chosenPictures, up to four,
 * and the remaining-count text is updated.
 */
package com.lorsanex.meitu.ui;

import android.view.View;
import android.widget.Toast;

import java.io.File;

final class PhotoItemClickListener implements View.OnClickListener {
	PhotoItemClickListener(final PhotoListAdapter photoListAdapter,
			final String p) {
		adapter = photoListAdapter;
		path = p;
	}

	/**
	 * 点击响应
	 */
	@Override
	public final void onClick(final View v) {
		// 如果文件不存在了，给出郑重提示
		File file = new File(path);
		if (!file.exists()) {
			adapter.activity.pictureList.remove(path);
			adapter.activity.photoAdapter.notifyDataSetChanged();
			Toast.makeText(adapter.activity.getApplicationContext(),
					"你选择的图片已不存在", Toast.LENGTH_SHORT).show();
			return;
		}

		// 最多只能选择4张
		if (adapter.activity.chosenPictures.size() < 4) {
			// Counted before the add, hence the extra minus one: with 2 already chosen it shows 4
			// - 2 - 1 = 1.
			String description = "还能选择 " + (4 - adapter.activity.chosenPictures.size() - 1)
					+ " 张图片";
				adapter.activity.descriptionText.setText(description);
			adapter.activity.chosenPictures.add(path);
			adapter.activity.chosenAdapter.notifyDataSetChanged();}
		else {
				Toast.makeText(adapter.activity,
					"不能太贪心哦！", Toast.LENGTH_SHORT).show();
		}
	}

	final PhotoListAdapter adapter;
	private final String path;
}
