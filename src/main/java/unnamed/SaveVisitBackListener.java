/*
 * Back button on the SaveVisit screen: finish() closes it and returns to the activity beneath it.
 */
package unnamed;

import android.view.View;

import org.raltaren.android.app.visit.SaveVisit;

public final class SaveVisitBackListener implements View.OnClickListener {
    public final SaveVisit activity;

    public SaveVisitBackListener(SaveVisit activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
