/*
 * Shows the generic section layout under the event receipts title, and back closes the screen.
 */
package com.alderen;

import android.os.Bundle;

public class EventReceiptActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_section);
        initToolbar(getString(R.string.event_receipts));
    }
}
