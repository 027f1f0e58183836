package com.alderen.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alderen.MainActivity;
import com.alderen.R;
import com.alderen.helper.PrefManager;

/**
 * A section of the main screen with its toolbar title and back controls.
 */
public abstract class SectionFragment extends Fragment implements View.OnClickListener {

    protected abstract int getTitle();

    protected int getLayout() {
        return R.layout.layout_section;
    }

    /** Where the back controls lead. */
    protected Class<? extends Fragment> getBackFragment() {
        return MainMenuFragment.class;
    }

    /** The counter of this section's menu badge, cleared when the section opens; null for none. */
    protected String getCounterKey() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        if (getCounterKey() != null) {
            PrefManager.getInstance(MainActivity.getInstance()).save(getCounterKey(), 0);
        }
        ((TextView) view.findViewById(R.id.tv_toolbar_title)).setText(getTitle());
        view.findViewById(R.id.tv_back).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        MainActivity.getInstance()._fragmentManager.switchTo(getBackFragment(), null, 0, 0);
    }
}
