/*
 * Student resources menu. It inflates its own layout through the base section, then makes itself
 * the click listener of three rows, so one onClick serves both those rows and the inherited back
 * controls. A row switches the main activity's container to the handbook, invite or pro shop
 * section. Any other view id falls through to the base handler, which returns to the main menu.
 * This section has no badge counter.
 */
package com.alderen.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alderen.MainActivity;
import com.alderen.R;

/**
 * Leads to the school handbook, Invite a friend and the Pro Shop.
 */
public class StudentResourcesFragment extends SectionFragment {

    @Override
    protected int getTitle() {
        return R.string.student_resources;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_student_resources;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.ll_resources_handbook).setOnClickListener(this);
        view.findViewById(R.id.ll_resources_invite).setOnClickListener(this);
        view.findViewById(R.id.ll_resources_proshop).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The back text and icon share this listener, so the default case must defer to super or
        // back would do nothing.
        switch (v.getId()) {
            case R.id.ll_resources_handbook:
                MainActivity.getInstance()._fragmentManager.switchTo(HandbookFragment.class, null, 0, 0);
                break;
            case R.id.ll_resources_invite:
                MainActivity.getInstance()._fragmentManager.switchTo(InviteFragment.class, null, 0, 0);
                break;
            case R.id.ll_resources_proshop:
                MainActivity.getInstance()._fragmentManager.switchTo(ProShopFragment.class, null, 0, 0);
                break;
            default:
                super.onClick(v);
        }
    }
}
