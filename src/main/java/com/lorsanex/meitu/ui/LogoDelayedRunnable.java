/*
 * Delayed fallback posted by LogoAnimationListener; when it runs, it calls goToMain for that
 * listener's activity.
 */
package com.lorsanex.meitu.ui;

final class LogoDelayedRunnable implements Runnable {

    final LogoAnimationListener animationListener;

    LogoDelayedRunnable(final LogoAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void run() {
        LogoActivity.goToMain(animationListener.logoActivity);
    }
}
