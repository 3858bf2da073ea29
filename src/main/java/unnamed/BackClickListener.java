/*
 * Click handler that starts the Main activity from the Tos activity it was built with.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import org.raltaren.android.Main;
import org.raltaren.android.Tos;

/**
 * Back and accept buttons on the Tos screen: open Main.
 */
public final class BackClickListener implements View.OnClickListener {

    public final Tos tos;

    public BackClickListener(Tos tos) {
        this.tos = tos;
    }

    @Override
    public void onClick(View view) {
        Tos context = this.tos;
        // Any exception from startActivity is logged under the activity's tag instead of escaping
        // the click handler.
        try {
            context.startActivity(new Intent(context, Main.class));
        } catch (Exception e) {
            Log.e(context.loggerTag, "Error trying to go back", e);
        }
    }
}
