/*
 * Click handler built with an About activity: each click starts the Tos activity from it, so About
 * stays below it on the back stack.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import org.raltaren.android.About;
import org.raltaren.android.Tos;

/**
 * Opens the terms of service.
 */
public final class AboutInfoClickListener implements View.OnClickListener {

    public final About activity;

    public AboutInfoClickListener(About activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, Tos.class));
    }
}
