package unnamed;

import android.view.View;

import org.raltaren.android.Settings;

/**
 * Save button on the Settings screen: logs in with the entered credentials.
 */
public final class SaveClickListener implements View.OnClickListener {

    public final Settings settings;

    public SaveClickListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        // This only attempts the login; any saving of credentials is up to attemptLogin.
        settings.attemptLogin();
    }
}
