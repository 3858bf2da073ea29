/*
 * Shows a visit's percentile and z-score for five growth indicators, one table row per indicator.
 * onCreate reads the "patientID" and "visitID" extras. With a visit id, it loads the stored row,
 * scores any NaN entry through GrowthCalculator and writes the filled values back onto that
 * VisitDB. Without one, it rebuilds a VisitDB from the "myVisit" parcel and scores all five. Both
 * paths end with the same buttons, and the plot and save listeners receive this activity with its
 * public fields.
 */
package org.raltaren.android.app.visit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import org.raltaren.R;
import org.raltaren.android.db.VisitsDataSource;
import org.raltaren.android.utils.Tools;
import org.raltaren.android.utils.VisitDB;
import org.raltaren.android.utils.VisitParcelable;

import unnamed.GrowthCalculator;
import unnamed.GrowthIndicator;
import unnamed.ResultsModel;
import unnamed.ShowResultsClickListener;
import unnamed.ShowResultsSaveClickListener;

/**
 * Percentiles and z-scores of a visit: a new one ("myVisit") is scored here, a stored one
 * ("visitID") shows its stored scores, scoring those that are missing. Plot and save pass the visit on.
 */
public class ShowResults extends Activity {

    // Table rows, in this order: weight, length/height, head, BMI, weight-for-length/height.
    public static final GrowthIndicator[] INDICATORS = {
            GrowthIndicator.WEIGHT_FOR_AGE,
            GrowthIndicator.LENGTH_OR_HEIGHT_FOR_AGE,
            GrowthIndicator.HEAD_CIRCUMFERENCE_FOR_AGE,
            GrowthIndicator.BMI_FOR_AGE,
            GrowthIndicator.WEIGHT_FOR_LENGTH_OR_HEIGHT};
    /**
     * Parallel to INDICATORS by index, as ZSCORE_VIEWS is: entry i of each names the percentile
     * and z-score views of indicator i, and both loops in onCreate rely on the three arrays
     * sharing length and order.
     */
    public static final int[] PERCENTILE_VIEWS = {
            R.id.textView_w_p, R.id.textView_l_p, R.id.textView_h_p, R.id.textView_b_p, R.id.textView_wh_p};
    public static final int[] ZSCORE_VIEWS = {
            R.id.textView_w_z, R.id.textView_l_z, R.id.textView_h_z, R.id.textView_b_z, R.id.textView_wh_z};

    // -1 for a new visit.
    public int visitId = -1;
    /**
     * Read from the "patientID" extra; stays -1 when the intent has none.
     */
    public int patientId = -1;
    // The parcel's two texts: the names of the sex and of the measuring position.
    public Object sexName;
    public Object positionName;
    /**
     * Set only on the new-visit path; the stored-visit path leaves these, the measurements and
     * measurement null and fills visit instead.
     */
    public Calendar visitCalendar;
    public Calendar birthCalendar;
    public Double weight, head, length;
    public ResultsModel measurement;
    public VisitParcelable visitParcelable;
    // The stored visit when visitId is not -1.
    public VisitDB visit;

    /**
     * NaN (not computable) shows as "-".
     */
    public final void showValue(int viewId, double value) {
        final TextView view = this.findViewById(viewId);
        // Locale.ENGLISH keeps a decimal point whatever language is applied, and %.2f rounds to
        // two places: 49.987 shows as "49.99", -1.2 as "-1.20".
        view.setText(Double.isNaN(value) ? "-" : String.format(Locale.ENGLISH, "%.2f", value));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.applySavedLanguage(this); // language selection
        Tools.setContext(getApplicationContext());
        // Tools.currentActivity now points at this screen until another screen assigns it.
        Tools.currentActivity = this;
        this.setContentView(R.layout.visit_results);
        Tools.applyViewCompatDelegate(this.findViewById(android.R.id.content));

        final Intent myIntent = this.getIntent();
        this.patientId = myIntent.getIntExtra("patientID", -1);
        // -1 is the default when no "visitID" extra exists, and it selects the new-visit branch
        // below.
        this.visitId = myIntent.getIntExtra("visitID", -1);

        if (this.visitId != -1) {
            // The data source is closed as soon as the row is read; everything after works on the
            // VisitDB in memory.
            try (VisitsDataSource visitsDataSource = new VisitsDataSource(this)) {
                this.visit = visitsDataSource.getVisitById(this.visitId);
            }
            // Array order matches INDICATORS, so index i holds indicator i's stored score;
            // VisitsDataSource turns NULL and sentinel values into NaN, which is what the loop
            // tests.
            final Double[] percentiles = {this.visit.getWeightPercentile(), this.visit.getLengthPercentile(),
                    this.visit.getHeadPercentile(), this.visit.getBMIPercentile(), this.visit.getWHPercentile()};
            final Double[] zScores = {this.visit.getWeightZScore(), this.visit.getLengthZScore(),
                    this.visit.getHeadZScore(), this.visit.getBMIZscore(), this.visit.getWHZScore()};
            // Missing scores (a pulled visit's) are scored as a new visit is, and kept on visit for the plot.
            final ResultsModel stored = new ResultsModel(this.visit.sex, Tools.daysBetween(this.visit.birthDate, this.visit.visitDate),
                    this.visit.weight, this.visit.length, this.visit.position, this.visit.head);
            for (int i = 0; i < INDICATORS.length; i++) {
                // Only a NaN score is recomputed; a stored score, even 0.0, is shown as read.
                if (Double.isNaN(percentiles[i])) percentiles[i] = GrowthCalculator.percentile(stored, INDICATORS[i]);
                if (Double.isNaN(zScores[i])) zScores[i] = GrowthCalculator.zScore(stored, INDICATORS[i]);
                showValue(PERCENTILE_VIEWS[i], percentiles[i]);
                showValue(ZSCORE_VIEWS[i], zScores[i]);
            }
            // Indices 0 to 4 follow INDICATORS (weight, length/height, head, BMI,
            // weight-for-length/height), so each write puts the shown value back into its matching
            // field.
            this.visit.weightPercentile = percentiles[0]; this.visit.weightZScore = zScores[0];
            this.visit.lengthPercentile = percentiles[1]; this.visit.lengthZScore = zScores[1];
            this.visit.headPercentile = percentiles[2]; this.visit.headZScore = zScores[2];
            this.visit.bmiPercentile = percentiles[3]; this.visit.bmiZScore = zScores[3];
            this.visit.whPercentile = percentiles[4]; this.visit.whZScore = zScores[4];
        } else {
            // The parcel's sex and position texts are kept unparsed in sexName and positionName,
            // next to the VisitDB built from the parcel.
            final VisitParcelable myParcelable = myIntent.getParcelableExtra("myVisit");
            final VisitDB newVisit = Tools.visitFromParcelable(myParcelable);
            this.sexName = myParcelable.sex;
            this.positionName = myParcelable.position;
            this.visitCalendar = newVisit.visitDate;
            this.birthCalendar = newVisit.birthDate;
            this.weight = newVisit.weight;
            this.head = newVisit.head;
            this.length = newVisit.length;
            // ResultsModel takes the age in calendar days between birth and visit, from
            // Tools.daysBetween; the model stays on the activity after scoring.
            this.measurement = new ResultsModel(newVisit.sex, Tools.daysBetween(this.birthCalendar, this.visitCalendar),
                    this.weight, this.length, newVisit.position, this.head);
            for (int i = 0; i < INDICATORS.length; i++) {
                // Each score is shown straight away; on this path nothing is written into a
                // VisitDB.
                showValue(PERCENTILE_VIEWS[i], GrowthCalculator.percentile(this.measurement, INDICATORS[i]));
                showValue(ZSCORE_VIEWS[i], GrowthCalculator.zScore(this.measurement, INDICATORS[i]));
            }
        }

        final Button plotButton = this.findViewById(R.id.button_results_plot);
        plotButton.setOnClickListener(new ShowResultsClickListener(this));
        final Button saveButton = this.findViewById(R.id.button_results_save);
        saveButton.setOnClickListener(new ShowResultsSaveClickListener(this));
        saveButton.setVisibility(this.visitId == -1 ? View.VISIBLE : View.GONE); // a stored visit is saved already
        final Button backButton = this.findViewById(R.id.button_back_results);
        // Back just finishes this screen, returning to whichever activity started it.
        backButton.setOnClickListener(v -> this.finish());
    }
}
