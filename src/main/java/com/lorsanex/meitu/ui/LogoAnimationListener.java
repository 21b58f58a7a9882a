/*
 * Reacts only to the end of the logo animation. Without a network connection, checked through the
 * application context, it shows net_error and goes straight to the main screen. Otherwise it
 * starts the app info task and also posts a LogoDelayedRunnable on the activity's handler, so the
 * main screen is reached even if the task is slow. Start and repeat events do nothing.
 */
package com.lorsanex.meitu.ui;

import android.view.animation.Animation;

import com.lorsanex.meitu.MeituApplication;
import com.lorsanex.meitu.R;
import com.lorsanex.meitu.update.NetworkUtil;

final class LogoAnimationListener implements Animation.AnimationListener {

    final LogoActivity logoActivity;

    LogoAnimationListener(final LogoActivity logoActivity) {
        super();
        this.logoActivity = logoActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!NetworkUtil.isNetworkAvailable(MeituApplication.appContext)) {
            logoActivity.showToast(R.string.net_error);
            LogoActivity.goToMain(logoActivity);
        } else {
            LogoActivity.startAppInfoTask(logoActivity);
            // This 5000 ms fallback and VersionCheckTask.onPostExecute both call goToMain,
            // whichever finishes first.
            logoActivity.handler.postDelayed(new LogoDelayedRunnable(this), 5 * 1000);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
