package unnamed;

import android.view.View;

import org.raltaren.android.Settings;

/**
 * Language button on the Settings screen: shows the language choice.
 */
public final class LanguageClickListener implements View.OnClickListener {

    public final Settings settings;

    public LanguageClickListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        // Reuses the one dialog held by Settings instead of building one per click.
        settings.languageDialog.show();
    }
}
