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
     * when edits were made, then finishes the activity.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    	// Each fragment is removed in its own transaction. Null fields are skipped.
    	if (activity.textFragment != null) {
    		activity.fragmentManager.a().a(activity.textFragment).b();
    		activity.fragContainer.setVisibility(View.GONE);
    	}

    	if (activity.graffitiFragment != null) {
    		activity.fragmentManager.a().a(activity.graffitiFragment).b();
    		activity.fragContainer.setVisibility(View.GONE);
    	}

    	if (activity.cropFragment != null) {
    		activity.fragmentManager.a().a(activity.cropFragment).b();
    		activity.fragContainer.setVisibility(View.GONE);
    	}

    	if (activity.effectFragment != null) {
    		activity.fragmentManager.a().a(activity.effectFragment).b();
    		activity.fragContainer.setVisibility(View.GONE);
    	}

    	if (activity.borderFragment != null) {
    		activity.fragmentManager.a().a(activity.borderFragment).b();
    		activity.fragContainer.setVisibility(View.GONE);
    	}
    	
    	// The preview is updated only if both a change was made and the preview exists.
    	if (activity.hasChanged && activity.previewImage != null) {
    		activity.previewImage.setImageBitmap(BitmapCache.loadCachedBitmap());
    	}

    	activity.finish();
    	
    	System.gc();
    }
}
