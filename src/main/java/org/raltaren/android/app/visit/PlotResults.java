/*
 * Draws a bar chart of one visit's Z-scores. onCreate rebuilds the visit from the "myVisit"
 * parcelable extra and calls drawChart, reporting any failure with a generic error message.
 * drawChart sets a fixed axis from -3 to 3, calls addBar once for each score, adds a single red
 * reference line, and shows the low-score note only when some bar is below -2. addBar drops
 * missing scores and turns each remaining one into a labelled, coloured bar.
 */
package org.raltaren.android.app.visit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.raltaren.R;
import org.raltaren.android.utils.BarChartView;
import org.raltaren.android.utils.Tools;
import org.raltaren.android.utils.VisitDB;
import org.raltaren.android.utils.VisitParcelable;

import unnamed.Bar;
import unnamed.MeasurePosition;
import unnamed.PlotResultsCloseListener;
import unnamed.ReferenceLine;

public class PlotResults extends Activity {
    public final String logTag = "LOGGER_" + PlotResults.class.getSimpleName();

    public VisitDB visitDb;

    /**
     * Adds nothing when the score is NaN, so a missing indicator leaves no bar. Scores below -2
     * get the red marker and all others get mid grey. The bar keeps the raw score while its text
     * is capped: 3.41 gives ">3", -3.2 gives "<-3", and 1.234 gives "1.23".
     */
    public final void addBar(ArrayList<Bar> bars,
                        int labelId,
                        double score) {
        if (Double.isNaN(score)) {
            return;
        }
        final int markerColour = (score < -2) ? ContextCompat.getColor(this, R.color.red) :
                ContextCompat.getColor(this, R.color.mid_grey);
        final String label = getString(labelId);
        // The English locale forces a dot as the decimal separator whatever the device language; a
        // score such as -0.004 formats as "-0.00".
        String zString = String.format(Locale.ENGLISH, "%.2f", score);
        if (zString.equals("-0.00")) { // Prevent "negative zero"
            zString = "0.00";
        }

        // If Z-score is beyond ±3, draw it as ">3" or "<-3".
        if (score > 3) {
            zString = ">3";
        }
        else if (score < -3) {
            zString = "<-3";
        }

        bars.add(new Bar(label, score, zString, markerColour));
    }

    public final void drawChart() {
        final BarChartView chart = this.findViewById(R.id.chart);
        chart.axisTitle = getString(R.string.results_zscore);
        // The axis is fixed at ±3, matching the capped labels made in addBar.
        chart.minValue = -3.0;
        chart.maxValue = 3.0;
        chart.tickStep = 1.0;
        chart.invalidate();

        final ArrayList<Bar> bars = new ArrayList<>();
        // Only the third value of the evaluation result is used, and only to choose the first
        // bar's label.
        final MeasurePosition position = Tools.evaluateVisit(this.visitDb).third;

        final int weightHeightLabelId = (position == MeasurePosition.RECUMBENT) ?
                R.string.plotvisit_bar_weight_length :
                R.string.plotvisit_bar_weight_height;

        // Bars are added in this fixed order; a skipped NaN score simply leaves no gap.
        addBar(bars, weightHeightLabelId, this.visitDb.getWHZScore());
        addBar(bars, R.string.plotvisit_bar_age_weight, this.visitDb.getWeightZScore());
        addBar(bars, R.string.plotvisit_bar_age_height, this.visitDb.getLengthZScore());
        addBar(bars, R.string.plotvisit_bar_age_bmi, this.visitDb.getBMIZscore());
        addBar(bars, R.string.plotvisit_bar_age_head, this.visitDb.getHeadZScore());

        chart.setBars(bars);

        final int lowColour = ContextCompat.getColor(this, R.color.red);
        final List<ReferenceLine> referenceLines = Collections.unmodifiableList(
                Collections.singletonList(new ReferenceLine(lowColour)));
        chart.setReferenceLines(referenceLines);

        // Checks the bar values against the same -2 threshold that addBar uses for red markers.
        final boolean showLowNote = bars.stream().anyMatch(bar -> bar.value < -2);

        final TextView lowNoteView = this.findViewById(R.id.textView_low_note);
        lowNoteView.setVisibility(showLowNote ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.applySavedLanguage(this); // language selection
        Tools.setContext(getApplicationContext());
        Tools.currentActivity = this;
        this.setContentView(R.layout.visit_plot_results);
        Tools.applyViewCompatDelegate(this.findViewById(android.R.id.content));

        final Button buttonBack = this.findViewById(R.id.button_back_plot);
        // The back button is wired before the try block, so it still works if loading the visit
        // fails.
        buttonBack.setOnClickListener(new PlotResultsCloseListener(this));

        // Any exception while reading the extra or drawing is reported instead of crashing the
        // screen.
        try {
            final Intent myIntent = this.getIntent();
            VisitParcelable myParcelable = myIntent.getParcelableExtra("myVisit");
            this.visitDb = Tools.visitFromParcelable(myParcelable);
            drawChart();
        } catch (Exception e) {
            Tools.reportError(
                    this.getApplicationContext(),
                    Tools.getStringOrEmpty(R.string.unknown_error),
                    this.logTag,
                    "Exception trying to launch createIntent activity",
                    e);
        }
    }
}
