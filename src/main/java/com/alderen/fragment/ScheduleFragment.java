/*
 * Class schedule section with the generic layout. Opening it resets the class badge counter to
 * zero.
 */
package com.alderen.fragment;

import com.alderen.R;

public class ScheduleFragment extends SectionFragment {

    @Override
    protected int getTitle() {
        return R.string.class_schedule;
    }

    @Override
    protected String getCounterKey() {
        return "com.alderen.tkt.KEY_CLASS_COUNTER";
    }
}
