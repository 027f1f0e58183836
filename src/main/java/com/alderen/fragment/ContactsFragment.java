/*
 * Contact section with its own layout. Opening it clears the contact-us badge counter, and it
 * fills the phone line with this build's number through the call_us string.
 */
package com.alderen.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alderen.BuildConfig;
import com.alderen.R;

public class ContactsFragment extends SectionFragment {

    @Override
    protected int getTitle() {
        return R.string.contact_us;
    }

    @Override
    protected String getCounterKey() {
        return "com.alderen.tkt.KEY_CONTACT_US_COUNTER";
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_contacts;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout and wires the toolbar, so the phone text has to be
        // set on the view it returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_contact_phone)).setText(getString(R.string.call_us, BuildConfig.PHONE_NUMBER));
        return view;
    }
}
