package com.alderen;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * A screen with the toolbar's title and back controls; back closes it.
 */
public abstract class ToolbarActivity extends AppCompatActivity implements View.OnClickListener {

    protected void initToolbar(CharSequence title) {
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(title);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
