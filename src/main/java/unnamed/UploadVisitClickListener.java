/*
 * Handles the upload button by creating a CsvExportTask tied to the UploadVisit activity and
 * starting it with no parameters.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import org.raltaren.R;
import org.raltaren.android.interoperability.upload.UploadVisit;
import org.raltaren.android.utils.Tools;

public final class UploadVisitClickListener implements View.OnClickListener {
    public final UploadVisit activity;

    public UploadVisitClickListener(UploadVisit activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UploadVisit parent = this.activity;
        String tag = parent.logTag;
        try {
            CsvExportTask task = new CsvExportTask();
            task.logTag = "LOGGER_DatabaseExporterToCSV";
            task.activity = parent;
            // Failures thrown by execute are only logged under the activity's log tag; failures
            // while building the task are reported through Tools.reportError.
            try {
                // Passes an empty array of String arrays as the task parameters.
                task.execute(new String[0][]);
            }
            catch (Exception ex) {
                Log.e(tag, "Exception checking the Login details", ex);
            }
        }
        catch (Exception ex) {
            Tools.reportError(Tools.appContext, Tools.getStringOrEmpty(R.string.unknown_error), tag, "Error trying to go back", ex);
        }
    }
}
