/*
 * Handler that starts MainActivity and finishes the logo activity for every message it receives,
 * whatever its contents, so the logo screen leaves the back stack.
 */
package com.lorsanex.meitu.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class LogoHandler extends Handler {

    final LogoActivity logoActivity;

    LogoHandler(final LogoActivity logoActivity) {
        super();
        this.logoActivity = logoActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        Intent intent = new Intent(logoActivity,
                MainActivity.class);
        logoActivity.startActivity(intent);
        logoActivity.finish();
    }
}
