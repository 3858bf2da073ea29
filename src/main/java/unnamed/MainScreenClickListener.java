package unnamed;

import android.content.Intent;
import android.view.View;

import org.raltaren.android.Main;

/**
 * A button on the Main screen: opens the screen of the given class.
 */
public final class MainScreenClickListener implements View.OnClickListener {

    public final Main activity;
    /**
     * Any activity class works. The intent is explicit, so that class must be declared in the
     * manifest.
     */
    public final Class<?> screen;

    public MainScreenClickListener(Main activity, Class<?> screen) {
        this.activity = activity;
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // Started from Main itself, so the new screen opens in the same task above Main.
        activity.startActivity(new Intent(activity, screen));
    }
}
