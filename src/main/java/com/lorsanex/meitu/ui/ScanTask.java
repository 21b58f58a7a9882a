/*
 * Searches the directories given to execute, off the UI thread, for files ending in .png, .jpg or
 * .jpeg and collects their paths. Then, on the UI thread, it replaces AlbumActivity's imagePaths
 * with the results and shows the empty view if there are none.
 */
package com.lorsanex.meitu.ui;

import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

final class ScanTask extends AsyncTask {
    final AlbumActivity activity;
    // Filled off the UI thread; the adapter's list takes it over only in onPostExecute.
    private final ArrayList found = new ArrayList();
    
    ScanTask(AlbumActivity albumActivity) {
        this.activity = albumActivity;
    }

    /**
     * Recurses depth first and matches by path suffix, case-sensitively, so "IMG.JPG" is skipped.
     * Paths that are unreadable or missing give null from listFiles and are skipped.
     */
    private void scanFiles(File file) {
        if (file.isFile()) {
            String path = file.getPath();
            if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg")) {
                found.add(path);
            }
        } else {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    scanFiles(f);
                }
            }
        }
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // A raw execute("...") passes an Object[], so the strings are copied into a String[].
        String[] paths = Arrays.copyOf(params, params.length, String[].class);
        for (String path : paths) {
            scanFiles(new File(path));
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Clearing first means a rescan replaces earlier results instead of adding to them.
        activity.imagePaths.clear();
        activity.imagePaths.addAll(found);
        if (activity.imagePaths.isEmpty()) {
            activity.contentContainer.setGravity(Gravity.CENTER);
            activity.emptyView.setImageLevel(0);
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            activity.contentContainer.setGravity(Gravity.NO_GRAVITY);
            activity.emptyView.setVisibility(View.GONE);
        }
        activity.gridAdapter.notifyDataSetChanged();
    }
}
