/*
 * Click listener tied to one PlotResults screen that closes the screen by calling finish when the
 * view is clicked.
 */
package unnamed;

import android.view.View;

import org.raltaren.android.app.visit.PlotResults;

public final class PlotResultsCloseListener implements View.OnClickListener {
    public final PlotResults plotResults;

    public PlotResultsCloseListener(PlotResults plotResults) {
        this.plotResults = plotResults;
    }

    @Override
    public void onClick(View view) {
        this.plotResults.finish();
    }
}
