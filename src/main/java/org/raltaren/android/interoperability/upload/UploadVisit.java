/*
 * Activity for the upload screen with a back button and an export button, each handled by its own
 * listener object that receives this activity. onCreate sets the app context, saved language and
 * current activity in Tools before inflating the upload layout; onResume and onPause only call the
 * superclass.
 */
package org.raltaren.android.interoperability.upload;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import org.raltaren.R;
import org.raltaren.android.utils.Tools;

import unnamed.UploadVisitBackClickListener;
import unnamed.UploadVisitClickListener;

public class UploadVisit extends Activity {

    public final String logTag = "LOGGER_UploadVisit";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.setContext(getApplicationContext());
        Tools.applySavedLanguage(this);
        Tools.currentActivity = this;
        setContentView(R.layout.upload);
        Tools.applyViewCompatDelegate(findViewById(android.R.id.content));

        Button btnTmp = findViewById(R.id.button_back_upload);
        btnTmp.setOnClickListener(new UploadVisitBackClickListener(this));
        btnTmp = findViewById(R.id.button_export_data);
        btnTmp.setOnClickListener(new UploadVisitClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
