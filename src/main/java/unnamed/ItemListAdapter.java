package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.raltaren.android.utils.VisitDB;

/**
 * Rows of the patient and visit lists. A patient row shows its name (Patient.toString), a visit row
 * its visit date.
 */
public final class ItemListAdapter extends ArrayAdapter {
    public List items;

    public ItemListAdapter(Context context, int layoutRes, List items) {
        super(context, layoutRes, items);
    }

    public ItemListAdapter(Context context, List items) {
        this(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the row layout's root to be a TextView, as in simple_list_item_1.
        TextView row = (TextView) super.getView(position, convertView, parent);
        Object item = getItem(position);
        if (item instanceof VisitDB) {
            // Visit rows replace the toString text ArrayAdapter set; every other item keeps it.
            row.setText(((VisitDB) item).getVisitDateString());
        }
        return row;
    }
}
