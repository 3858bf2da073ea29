/*
 * Builds the start screen. onCreate first records the application context and this activity in the
 * static fields of Tools and applies the saved language. It then inflates the layout and pads it
 * for the system bars. Finally it wires the five buttons: one MainScreenClickListener per target
 * screen class for database, settings and about, plus the new-visit and sync listeners, each given
 * this activity.
 */
package org.raltaren.android;

import android.app.Activity;
import android.os.Bundle;

import org.raltaren.R;
import org.raltaren.android.app.ExploreDatabase;
import org.raltaren.android.utils.Tools;

import unnamed.MainScreenClickListener;
import unnamed.StartVisitClickListener;
import unnamed.SyncButtonListener;

/**
 * Main
 *
 * The start screen: the logo and the buttons that lead to every other screen.
 */
public class Main extends Activity {

    public final String logTag = "LOGGER_Main";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.setContext(getApplicationContext());
        // The language is set before setContentView, so the inflated layout takes its strings from
        // the chosen locale.
        Tools.applySavedLanguage(this);
        Tools.currentActivity = this;
        setContentView(R.layout.main);
        Tools.applyViewCompatDelegate(findViewById(android.R.id.content));

        findViewById(R.id.button_main_new_visit).setOnClickListener(new StartVisitClickListener(this));
        findViewById(R.id.button_main_database).setOnClickListener(new MainScreenClickListener(this, ExploreDatabase.class));
        findViewById(R.id.button_main_sync).setOnClickListener(new SyncButtonListener(this));
        findViewById(R.id.button_main_settings).setOnClickListener(new MainScreenClickListener(this, Settings.class));
        findViewById(R.id.button_main_about).setOnClickListener(new MainScreenClickListener(this, About.class));
    }

}
