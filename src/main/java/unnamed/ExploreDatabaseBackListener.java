/*
 * Handles the back button of ExploreDatabase by starting Main with a new intent. It does not
 * finish, so ExploreDatabase stays on the back stack.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import org.raltaren.android.Main;
import org.raltaren.android.app.ExploreDatabase;

public final class ExploreDatabaseBackListener implements View.OnClickListener {
    public final ExploreDatabase activity;

    public ExploreDatabaseBackListener(ExploreDatabase activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, Main.class));
    }
}
