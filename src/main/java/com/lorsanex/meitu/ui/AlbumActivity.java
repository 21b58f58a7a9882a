/*
 * Drives a picture browser whose mode is tracked only through the title text: a grid of saved
 * images, a list of local album folders, and a space album that only swaps labels and views.
 * Tapping a folder refills the shared imagePaths list and switches to the grid. Tapping a grid
 * cell either opens ViewPagerActivity at that position or, when the save button shows any other
 * label than the more-operations one, toggles the cell in selectedPaths. imagePaths and
 * selectedPaths are the same list objects handed to the grid adapter, so changes to them are
 * followed by notifyDataSetChanged.
 */
package com.lorsanex.meitu.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorsanex.meitu.BaseActivity;
import com.lorsanex.meitu.R;
import com.lorsanex.meitu.adapter.AlbumListAdapter;
import com.lorsanex.meitu.adapter.PictureGridAdapter;
import com.lorsanex.meitu.adapter.PictureViewHolder;
import com.lorsanex.meitu.config.AppConfig;
import com.lorsanex.meitu.update.ImageGroup;
import com.lorsanex.meitu.update.ImageScanner;
import com.lorsanex.meitu.widget.BottomPopupWindow;
import com.lorsanex.meitu.widget.MoreMenuPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity implements OnItemClickListener {
	private GridView gridView = null;
	ImageView emptyView;
	private ListView listView = null;
	private Button selectAllButton;
	private Button cancelAllButton;
	private ImageView localAlbumIcon;
	private ImageView netAlbumIcon;
	Button commitButton;
	MoreMenuPopup moreMenu;
	/**
	 * Paths shown in the grid; the same list object is given to gridAdapter, and folder taps and
	 * deletions change it in place.
	 */
	ArrayList imagePaths = new ArrayList();
	PictureGridAdapter gridAdapter;
	/**
	 * Filled by onItemClick and onSelectAll and emptied by clearSelection; deleteSelectedImages
	 * walks it to remove files.
	 */
	ArrayList selectedPaths = new ArrayList();//选中的图片
	AlbumListAdapter listAdapter;
	/**
	 * Holds one ImageGroup per folder, read by list index in onItemClick; the same list is given
	 * to listAdapter.
	 */
	List albumFolders = new ArrayList();
	BottomPopupWindow deletePopup;//删除图片时出现的按钮

	ProgressDialog loadingDialog = null;

	private OnClickListener menuClickListener = new AlbumOperateListener(this);

	private Handler albumHandler = new AlbumHandler(this);

	/**
	 * Keeps the grid's save-button label while the space album is shown, so onLocalAlbum can put
	 * it back, for example a selection-mode label instead of the default.
	 */
	private String moreLabel = "更多操作";

	// 删除选中的图片并刷新显示
	void deleteSelectedImages() {
		// Each selected file is deleted from storage if it still exists, then its path is dropped
		// from imagePaths.
		for (String path : (ArrayList<String>) selectedPaths) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			imagePaths.remove(path);
		}

		// An empty grid shows the placeholder image centred at level 0; otherwise the placeholder
		// is hidden and normal gravity is restored.
		if (imagePaths.isEmpty()) {
			contentContainer.setGravity(Gravity.CENTER);
			emptyView.setImageLevel(0);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			contentContainer.setGravity(Gravity.NO_GRAVITY);
			emptyView.setVisibility(View.GONE);
		}

		// This must come after the loop above, because clearSelection empties selectedPaths.
		clearSelection();
		gridAdapter.notifyDataSetChanged();
	}

	void clearSelection() {
		commitButton.setVisibility(View.INVISIBLE);
		cancelAllButton.setVisibility(View.INVISIBLE);

		// getChildCount covers only the cell views currently attached to the grid, so only their
		// covers are hidden here; selectedPaths is then emptied for every item.
		int itemCount = gridView.getChildCount();
		for (int i = 0; i < itemCount; i++) {
			View itemView = gridView.getChildAt(i);
			PictureViewHolder holder = (PictureViewHolder) itemView.getTag();
			holder.selectedCover.setVisibility(View.INVISIBLE);
		}

		selectedPaths.clear();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The dialog is shown at the start of onCreate and dismissed at its end; openMainActivity
		// shows it again while a folder scan starts.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("请稍候...");
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(true);
		loadingDialog.show();

		backButton.setBackgroundResource(R.drawable.title_button_rect);
		saveButton.setBackgroundResource(R.drawable.title_button_rect);
		backButton.setText("相册");
		tabContainer.setVisibility(View.GONE);
		saveButton.setText("更多操作");
		LayoutInflater inflater = LayoutInflater.from(this);
		// The local/net album switcher is added to tabContainer, which is hidden just above.
		// localAlbum and netAlbum can only be found after this inflate, so the order matters.
		tabContainer.addView(inflater.inflate(R.layout.view_album_btn, null),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		localAlbumIcon = (ImageView) findViewById(R.id.localAlbum);
		netAlbumIcon = (ImageView) findViewById(R.id.netAlbum);
		// Level 1 marks the active source and level 0 the inactive one; mode switches set the two
		// icons as a pair.
		localAlbumIcon.setImageLevel(1);
		netAlbumIcon.setImageLevel(0);

		descriptionView.setText("本地炫图");

		// 图片显示
		contentContainer.addView(inflater.inflate(R.layout.activity_album, null));

		gridView = (GridView) findViewById(R.id.album_gridview);

		gridAdapter = new PictureGridAdapter(this, imagePaths, selectedPaths);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);
		gridView.setCacheColorHint(Color.TRANSPARENT);

		// 相册列表显示
		listView = (ListView) findViewById(R.id.album_listview);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setFadingEdgeLength(0);
		listAdapter = new AlbumListAdapter(this, albumFolders);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);

		emptyView = (ImageView) findViewById(R.id.album_noconten_nonetwork);


		// 选中图片后的操作栏
		toolsContentContainer.addView(inflater.inflate(R.layout.view_operate_layout, null));
		toolsContentContainer.setVisibility(View.GONE);

		commitButton = (Button) findViewById(R.id.commit_btn);
		selectAllButton = (Button) findViewById(R.id.selectall_btn);
		cancelAllButton = (Button) findViewById(R.id.cancelall_btn);

		moreMenu = new MoreMenuPopup(this, menuClickListener);

		deletePopup = new BottomPopupWindow(this, menuClickListener, "删除照片");

		// Scans AppConfig.albumDir to fill the grid of saved images.
		ScanTask scanTask = new ScanTask(this);
		scanTask.execute(AppConfig.albumDir);

		loadingDialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView adapterView, View currentView, int index, long id) {

		// The activity listens to both the folder list and the grid, so the type of the tapped
		// adapter view decides which one was hit.
		if (adapterView instanceof ListView) {
			saveButton.setText("更多操作");
			// Replaces the grid contents with the tapped folder's paths; the label reset above
			// puts grid taps back into viewing mode.
			imagePaths.clear();
			ImageGroup group = (ImageGroup) albumFolders.get(index);

			imagePaths.addAll(group.paths);
			gridAdapter.notifyDataSetChanged();

			gridView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);

		} else {
			// The save-button label doubles as the mode flag. The more-operations label means a
			// tap opens the full-screen viewer with the whole path list and the tapped index; any
			// other label means selection mode.
			if ("更多操作".equals(saveButton.getText().toString())) {

				Intent intent = new Intent(this, ViewPagerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("list", imagePaths);
				bundle.putInt("position", index);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				String path = (String) imagePaths.get(index);
				PictureViewHolder holder = (PictureViewHolder) currentView.getTag();
				if (selectedPaths.contains(path)) {
					holder.selectedCover.setVisibility(View.INVISIBLE);
					selectedPaths.remove(path);
				} else {
					holder.selectedCover.setVisibility(View.VISIBLE);
					selectedPaths.add(path);
				}

				// The buttons change only when the count lands on zero or one. Selecting a first
				// image (size 1) shows commit and cancel-all, a second (size 2) leaves them as
				// they are, and deselecting back to 0 hides them.
				switch (selectedPaths.size()) {
				case 0:
					commitButton.setVisibility(View.INVISIBLE);
					cancelAllButton.setVisibility(View.INVISIBLE);
					break;
				case 1:
					commitButton.setVisibility(View.VISIBLE);
					cancelAllButton.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}

			}

		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Switches between the folder list and the grid, clearing any selection first. From any mode
	 * but the folder list it shows the loading dialog, starts an ImageScanner reporting to
	 * albumHandler and relabels the title buttons. From the folder list it rescans
	 * AppConfig.albumDir and restores the grid labels.
	 */
	@Override
	public final void openMainActivity() {

		toolsContentContainer.setVisibility(View.GONE);
		clearSelection();
		if (!"本地相册".equals(descriptionView.getText().toString())) {
			// 加载本地相册
			loadingDialog.show();
			ImageScanner scanner = new ImageScanner(this.getApplicationContext(), albumHandler);
			scanner.start();

			localAlbumIcon.setImageLevel(1);
			netAlbumIcon.setImageLevel(0);

			descriptionView.setText("本地相册");

			backButton.setText("炫图");
			saveButton.setText("返回主页");

			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

		} else {
			new ScanTask(this).execute(AppConfig.albumDir);
			descriptionView.setText("本地炫图");

			backButton.setText("相册");
			saveButton.setText("更多操作");

			gridView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);

		}
	}

	// 标题栏右侧按钮
	@Override
	public final void saveImage() {
		// The label decides the action. More-operations opens the drop-down menu, the upload label
		// does nothing here and return-home ends the activity. Any other label means selection
		// mode: it hides the tool bar, clears the selection and restores the default label.
		String label = saveButton.getText().toString();

		if (("更多操作".equals(label))) {
			moreMenu.showAsDropDown(saveButton);
		} else if ("上传".equals(label)) {

		} else if ("返回主页".equals(label)) {
			finish();
		} else {
			toolsContentContainer.setVisibility(View.GONE);
			clearSelection();
			saveButton.setText("更多操作");
		}
	}

	/**
	 * Acts only when coming from the space album; it returns to the grid and restores the label
	 * kept in moreLabel.
	 */
	public void onLocalAlbum(View view) {
		String description = descriptionView.getText().toString();
		if (!"本地炫图".equals(description) && !"本地相册".equals(description)) {

			localAlbumIcon.setImageLevel(1);
			netAlbumIcon.setImageLevel(0);

			descriptionView.setText("本地炫图");

			backButton.setText("相册");
			saveButton.setText(this.moreLabel);

			gridView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	public void onNetAlbum(View view) {
		String description = descriptionView.getText().toString();
		if (!"空间相册".equals(description)) {
			localAlbumIcon.setImageLevel(0);
			netAlbumIcon.setImageLevel(1);

			descriptionView.setText("空间相册");
			// moreLabel is left alone when coming from the folder list, whose save label is
			// return-home, so a later onLocalAlbum still restores the grid's own label.
			if (!"本地相册".equals(description)) {
				moreLabel = saveButton.getText().toString();
			}

			saveButton.setText("上传");

			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The commit button's own text picks the action. Upload has no action here; any other text
	 * opens the delete prompt at the bottom centre, shown through tabContainer's window.
	 */
	public void onCommit(View view) {
		toolsContentContainer.setVisibility(View.GONE);
		String btnText = ((Button) view).getText().toString();
		if ("上传".equals(btnText)) {

		} else {
			deletePopup.showAtLocation(tabContainer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	public void onSelectAll(View view) {
		// Only attached cells get their cover shown, while selectedPaths receives every path in
		// imagePaths. With no images, the commit and cancel-all buttons stay hidden.
		int itemCount = gridView.getChildCount();
		for (int i = 0; i < itemCount; i++) {
			View itemView = gridView.getChildAt(i);
			PictureViewHolder holder = (PictureViewHolder) itemView.getTag();
			holder.selectedCover.setVisibility(View.VISIBLE);
		}

		selectedPaths.clear();
		selectedPaths.addAll(imagePaths);
		int size = selectedPaths.size();
		if (size > 0) {
			commitButton.setVisibility(View.VISIBLE);
			cancelAllButton.setVisibility(View.VISIBLE);
		} else {
			commitButton.setVisibility(View.INVISIBLE);
			cancelAllButton.setVisibility(View.INVISIBLE);
		}

	}

	public void onUnSelectAll(View view) {
		clearSelection();
	}

}
