/*
 * Opens a web page from the About screen when its button is tapped, through a plain view intent,
 * so the platform chooses which app shows the page.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.raltaren.android.About;

/**
 * Opens the records.example site that the terms name.
 */
public final class MoreInfoClickListener implements View.OnClickListener {

    public final About activity;

    public MoreInfoClickListener(About activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://records.example")));
    }
}
