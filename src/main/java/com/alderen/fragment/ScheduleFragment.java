package com.alderen.fragment;

import com.alderen.R;

public class ScheduleFragment extends SectionFragment {

    @Override
    protected int getTitle() {
        return R.string.class_schedule;
    }
}
