// Stand-in for cursoradapter's CursorAdapter: its data-valid flag and the BaseAdapter notifications.
package unnamed;

import android.widget.BaseAdapter;

public abstract class DataAdapter extends BaseAdapter {
    public boolean dataValid;
}
