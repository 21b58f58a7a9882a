/*
 * A dialog button handler that closes MeihuaActivity's editing session. It works directly on the
 * activity's package-visible fields and on the static BitmapCache flag. The which argument is
 * ignored, so any button wired to it acts the same.
 */
package com.lorsanex.meitu.ui;

import android.content.DialogInterface;
import android.view.View;

import com.lorsanex.meitu.update.BitmapCache;

final class ClearAndFinishListener
    implements android.content.DialogInterface.OnClickListener
{

    final MeihuaActivity activity;

    ClearAndFinishListener(MeihuaActivity meihuaactivity)
    {
        activity = meihuaactivity;
    }

    /**
     * Removes each editing fragment still attached, restores the cached bitmap into the preview
     * when edits were made, drops the edit (so the next photo starts unedited), then finishes the
     * activity.
     */
    public final void onClick(DialogInterface dialoginterface, int which)
    {
    	// Each of the five fragment fields is checked separately. The container is hidden after
    	// any removal, and the fields themselves are left set.
    	if (activity.textFragment != null) {
    		// Each removal is its own transaction; commit schedules it rather than running it at
    		// once, and finish follows right after.
    		activity.fragmentManager.beginTransaction().remove(activity.textFragment).commit();
    		activity.fragContainer.setVisibility(View.GONE);
    	}

    	if (activity.graffitiFragment != null) {
    		activity.fragmentManager.beginTransaction().remove(activity.graffitiFragment).commit();
    		activity.fragContainer.setVisibility(View.GONE);
    	}

    	if (activity.cropFragment != null) {
    		activity.fragmentManager.beginTransaction().remove(activity.cropFragment).commit();
    		activity.fragContainer.setVisibility(View.GONE);
    	}

    	if (activity.effectFragment != null) {
    		activity.fragmentManager.beginTransaction().remove(activity.effectFragment).commit();
    		activity.fragContainer.setVisibility(View.GONE);
    	}

    	if (activity.borderFragment != null) {
    		activity.fragmentManager.beginTransaction().remove(activity.borderFragment).commit();
    		activity.fragContainer.setVisibility(View.GONE);
    	}
    	
    	// Without edits, or without a preview view, the preview is left as it is.
    	if (activity.hasChanged && activity.previewImage != null) {
    		activity.previewImage.setImageBitmap(BitmapCache.loadCachedBitmap());
    	}

    	BitmapCache.usedCachedFile = false;
    	activity.finish();
    	
    	System.gc();
    }
}
