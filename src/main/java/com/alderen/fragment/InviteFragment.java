/*
 * Invite-a-friend section with the generic layout. Its back controls return to Student Resources
 * rather than the main menu.
 */
package com.alderen.fragment;

import android.support.v4.app.Fragment;

import com.alderen.R;

public class InviteFragment extends SectionFragment {

    @Override
    protected int getTitle() {
        return R.string.invite_friend;
    }

    @Override
    protected Class<? extends Fragment> getBackFragment() {
        return StudentResourcesFragment.class;
    }
}
