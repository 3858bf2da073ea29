package unnamed;

import android.view.View;

import org.raltaren.android.Settings;

/**
 * Logout button on the Settings screen: saves empty credentials and rebuilds the screen.
 */
public final class LogoutClickListener implements View.OnClickListener {

    public final Settings settings;

    public LogoutClickListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        // The order matters: the fields are blanked, then saved, then the screen is rebuilt.
        settings.username = "";
        settings.password = "";
        settings.saveSettings();
        settings.recreate();
    }
}
