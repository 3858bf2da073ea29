/*
 * Click handler for the About screen that starts the Main activity, using the stored About
 * activity as the launching context; an exception thrown while building or starting the intent is
 * logged with the LOGGER_About tag instead of propagating.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import org.raltaren.android.About;
import org.raltaren.android.Main;

public final class AboutBackListener implements View.OnClickListener {

    public final About activity;

    public AboutBackListener(About activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final About activity = this.activity;

        try {
            final Context context = activity;
            final Intent intent = new Intent(context, Main.class);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("LOGGER_About",
                  "Error trying to go back",
                  e);
        }
    }

}
