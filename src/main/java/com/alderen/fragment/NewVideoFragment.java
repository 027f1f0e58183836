/*
 * Requirement videos section with the generic layout. Opening it resets the video badge counter to
 * zero.
 */
package com.alderen.fragment;

import com.alderen.R;

public class NewVideoFragment extends SectionFragment {

    @Override
    protected int getTitle() {
        return R.string.requirement_videos;
    }

    @Override
    protected String getCounterKey() {
        return "com.alderen.tkt.KEY_VIDEO_COUNTER";
    }
}
