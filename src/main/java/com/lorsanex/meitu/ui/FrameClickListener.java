/*
 * On click, shows the frame at the position stored at bind time. Any exception from showFrame is
 * caught and dropped, so it never propagates out of the click handler.
 */
package com.lorsanex.meitu.ui;

import android.view.View;

final class FrameClickListener implements View.OnClickListener {

    final FrameAdapter adapter;
    private final int position;

    FrameClickListener(FrameAdapter frameAdapter,
            int position) {
        this.adapter = frameAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        try  {
            adapter.fragment.showFrame(position);
        } catch (Exception e) {
        }
    }

}
