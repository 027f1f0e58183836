/*
 * Downloads the document named in the starting intent with the shared OkHttp client and writes it
 * into the app's cache directory under the given file name. It then asks a PDF viewer to open it
 * through a content URI. The request runs asynchronously and OkHttp calls back off the main
 * thread, so both the viewer launch and the failure toast are posted with runOnUiThread. A network
 * error or a non-successful status shows the download-failed toast instead.
 */
package com.alderen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a handbook document into the app's cache and hands it to the phone's PDF viewer.
 */
public class PDFActivity extends ToolbarActivity {
    /**
     * Extra keys that a caller sets: the URL to fetch, the toolbar title and the file name in the
     * cache.
     */
    public static final String KEY_DOCUMENT_URL = "KEY_DOCUMENT_URL";
    public static final String KEY_DOCUMENT_TITLE = "KEY_DOCUMENT_TITLE";
    public static final String KEY_DOCUMENT_NAME = "KEY_DOCUMENT_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_section);
        initToolbar(getIntent().getStringExtra(KEY_DOCUMENT_TITLE));

        // Another download with the same name overwrites this file.
        final File document = new File(getCacheDir(), getIntent().getStringExtra(KEY_DOCUMENT_NAME));
        Request request = new Request.Builder().url(getIntent().getStringExtra(KEY_DOCUMENT_URL)).build();
        AppController.getInstance().getMyHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    showFailure();
                    return;
                }
                // bytes() reads the whole body into memory before the write. The try block closes
                // the file stream even when the write throws.
                try (OutputStream out = new FileOutputStream(document)) {
                    out.write(response.body().bytes());
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The authority must match a FileProvider declared for the application ID
                        // with .fileprovider appended. The read flag lets the receiving app open
                        // the cached file.
                        Uri uri = FileProvider.getUriForFile(PDFActivity.this, BuildConfig.APPLICATION_ID + ".fileprovider", document);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/pdf");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    private void showFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PDFActivity.this, R.string.download_failed, Toast.LENGTH_LONG).show();
            }
        });
    }
}
