package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * "Learn more" on the sync and settings screens: opens the sync guide.
 */
public final class SyncLearnMoreClickListener implements View.OnClickListener {

    /**
     * Started from a non-activity context, this intent would need FLAG_ACTIVITY_NEW_TASK.
     */
    public final Context context;

    public SyncLearnMoreClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://sync-help.example/sync-guide/")));
    }
}
