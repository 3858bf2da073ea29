/*
 * Back button on the RaltarenAndroid visit screen: finishing the activity returns to the screen
 * below it in the back stack.
 */
package unnamed;

import android.view.View;

import org.raltaren.android.app.visit.RaltarenAndroid;

public final class RaltarenAndroidBackListener implements View.OnClickListener {
    public final RaltarenAndroid activity;

    public RaltarenAndroidBackListener(RaltarenAndroid activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
