package unnamed;

import android.view.View;

import org.raltaren.android.app.AddNewPatient;

/**
 * Clears the form's text fields; deleting a stored patient is ExplorePatient's job.
 */
public final class DeleteClickListener implements View.OnClickListener {
    public final AddNewPatient activity;

    public DeleteClickListener(AddNewPatient activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only these three fields are cleared; other form state and stored data are untouched.
        activity.nameField.setText("");
        activity.residenceField.setText("");
        activity.caregiverField.setText("");
    }
}
