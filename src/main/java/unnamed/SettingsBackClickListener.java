/*
 * Opens Main through a plain intent with no flags and does not finish Settings itself, unlike the
 * sync screen's back button, which only finishes.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import org.raltaren.android.Main;
import org.raltaren.android.Settings;

/**
 * Back button on the Settings screen: opens Main.
 */
public final class SettingsBackClickListener implements View.OnClickListener {

    public final Settings settings;

    public SettingsBackClickListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        settings.startActivity(new Intent(settings, Main.class));
    }
}
