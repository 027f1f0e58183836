/*
 * Pro Shop section with the generic layout. Its back controls return to Student Resources instead
 * of the main menu.
 */
package com.alderen.fragment;

import android.support.v4.app.Fragment;

import com.alderen.R;

public class ProShopFragment extends SectionFragment {

    @Override
    protected int getTitle() {
        return R.string.pro_shop;
    }

    @Override
    protected Class<? extends Fragment> getBackFragment() {
        return StudentResourcesFragment.class;
    }
}
