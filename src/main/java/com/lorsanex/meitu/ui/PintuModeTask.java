package com.lorsanex.meitu.ui;

import android.os.AsyncTask;
import android.support.v4.app.FragmentTransaction;

import com.lorsanex.meitu.R;

/**
 * Switches the collage mode. It takes the checked radio id, installs the matching fragment and
 * records the mode name.
 */
final class PintuModeTask extends AsyncTask
{
    final PintuActivity activity;

    PintuModeTask(PintuActivity pintuactivity)
    {
    	activity = pintuactivity;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        // Expects at least one element, an Integer (a raw execute passes an Object[]).
        Integer checkedId = (Integer)params[0];
        FragmentTransaction fragmentTransaction = activity.fragmentManager.beginTransaction();
        fragmentTransaction.disallowAddToBackStack();
        // An unmatched id records no mode and adds no fragment, but resultBitmap is still recycled
        // below.
        switch(checkedId)
        {
        case R.id.pintu_radio_group_item_model: // 模板拼图
        	activity.pintuMode = "modelpintu";
        	activity.modelFragment = new TemplateFragment();
            fragmentTransaction.replace(activity.contentContainer.getId(), activity.modelFragment);
            fragmentTransaction.commit();
            break;

        case R.id.pintu_radio_group_item_free: // 自由拼图
        	activity.pintuMode = "freepintu";
        	activity.freeFragment = new PuzzleFragment();
            fragmentTransaction.replace(activity.contentContainer.getId(), activity.freeFragment);
            fragmentTransaction.commit();
            break;

        case R.id.pintu_radio_group_item_order: // 多背景拼图
        	activity.pintuMode = "orderpintu";
        	activity.orderFragment = new BackgroundFragment();
            fragmentTransaction.replace(activity.contentContainer.getId(), activity.orderFragment);
            fragmentTransaction.commit();
            break;

        }

		// resultBitmap is recycled after every switch, so it must not be drawn again afterwards.
		if (activity.resultBitmap != null && !activity.resultBitmap.isRecycled()) {
			activity.resultBitmap.recycle();
		}
        return checkedId;
    }

    protected final void onPostExecute(Object result)
    {
        if(activity.progressDialog != null)
                activity.progressDialog.dismiss();
        System.gc();
    }

    protected final void onPreExecute()
    {
        // The dialog is shown only when it is not already visible.
        if(activity.progressDialog != null && !activity.progressDialog.isShowing())
        {
            activity.progressDialog.dismiss();
            activity.progressDialog.show();
        }
    }

}
