package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.raltaren.R;
import org.raltaren.android.About;

/**
 * Opens the mail app with the app name as subject (contact and feedback).
 */
public final class ContactClickListener implements View.OnClickListener {

    public final About activity;

    public ContactClickListener(About activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // SENDTO with a bare mailto: URI offers only mail apps; no recipient is filled in, just
        // the subject.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        activity.startActivity(intent);
    }
}
