/*
 * Click handler that opens the UploadVisit screen by starting it with an explicit Intent, using
 * the held ExploreDatabase as context; no extras are added.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import org.raltaren.android.app.ExploreDatabase;
import org.raltaren.android.interoperability.upload.UploadVisit;

public final class UploadClickListener implements View.OnClickListener {
    public final ExploreDatabase activity;

    public UploadClickListener(ExploreDatabase activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, UploadVisit.class));
    }
}
