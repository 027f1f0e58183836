/*
 * Fills the event detail screen from string extras of the starting intent: title, start date, an
 * optional end date and the details. The details are rendered as HTML when the EVENT_CK_EDITOR
 * extra is exactly the text "true".
 */
package com.alderen;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Shows the event that EventNewsFragment puts in the extras.
 */
public class EventDetailsActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);
        initToolbar(getString(R.string.event_details));

        Intent intent = getIntent();
        // An empty or missing end date blanks its line, so the ends label never appears with
        // nothing after it.
        String endDate = intent.getStringExtra("EVENT_DATE_END");
        String details = intent.getStringExtra("EVENT_DETAILS");

        ((TextView) findViewById(R.id.tv_event_title)).setText(intent.getStringExtra("EVENT_TITLE"));
        ((TextView) findViewById(R.id.tv_event_date)).setText(intent.getStringExtra("EVENT_DATE"));
        ((TextView) findViewById(R.id.tv_event_date_end)).setText(TextUtils.isEmpty(endDate) ? "" : getString(R.string.ends, endDate));
        ((TextView) findViewById(R.id.tv_event_details)).setText("true".equals(intent.getStringExtra("EVENT_CK_EDITOR")) ? Html.fromHtml(details) : details);
    }
}
