package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import org.raltaren.android.app.visit.RaltarenAndroid;

/**
 * Clears the error marker that SaveVisitListener sets on an empty measurement field once it is
 * edited. The activity is read by nothing.
 */
public final class MeasureTextWatcher implements TextWatcher {
    public final EditText field;

    public MeasureTextWatcher(RaltarenAndroid activity, EditText field) {
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs after every edit, deletions included, so the error clears as soon as the field
        // changes, not only once it holds text.
        this.field.setError(null);
    }
}
