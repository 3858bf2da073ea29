/*
 * Handles the save button on the results screen. It reads the visit from the ShowResults activity:
 * sex, visit and birth dates as separate calendar fields, weight, head, length, BMI and position.
 * It adds a percentile and a z-score for each of five growth indicators, all from the same
 * measurement. Everything is packed into a VisitParcelable, which is passed, together with the
 * patient ID, in an Intent that starts SaveVisit. Any exception along the way is reported through
 * Tools.reportError, and no new screen opens.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import java.util.Calendar;

import org.raltaren.R;
import org.raltaren.android.app.visit.SaveVisit;
import org.raltaren.android.app.visit.ShowResults;
import org.raltaren.android.utils.Tools;
import org.raltaren.android.utils.VisitParcelable;

public final class ShowResultsSaveClickListener implements View.OnClickListener {
    public final ShowResults activity;

    public ShowResultsSaveClickListener(ShowResults activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShowResults parent = this.activity;
        try {
            // A null sexName, calendar or measurement throws NullPointerException here or below,
            // which the catch turns into an error report.
            String sexName = parent.sexName.toString();
            // Calendar.MONTH is zero-based, so January is 0.
            int visitDateYear = parent.visitCalendar.get(Calendar.YEAR);
            int visitDateMonth = parent.visitCalendar.get(Calendar.MONTH);
            int visitDateDayOfMonth = parent.visitCalendar.get(Calendar.DAY_OF_MONTH);
            int yearOfBirth = parent.birthCalendar.get(Calendar.YEAR);
            int monthOfBirth = parent.birthCalendar.get(Calendar.MONTH);
            int dayOfBirth = parent.birthCalendar.get(Calendar.DAY_OF_MONTH);
            Double weight = parent.weight;
            Double head = parent.head;
            Double length = parent.length;
            Double measuredBmi = parent.measurement.bmi;
            // A missing BMI is sent as NaN rather than null.
            Double bmi = measuredBmi == null ? Double.NaN : measuredBmi.doubleValue();
            String positionName = parent.positionName.toString();
            GrowthIndicator growthIndicator = GrowthIndicator.WEIGHT_FOR_AGE;
            // Each indicator contributes a percentile and a z-score, in the order WFA,
            // LHFA, HCFA, BMI, WFL.
            Double weightPercentile = GrowthCalculator.percentile(parent.measurement, growthIndicator);
            Double weightZscore = GrowthCalculator.zScore(parent.measurement, growthIndicator);
            GrowthIndicator growthIndicator2 = GrowthIndicator.LENGTH_OR_HEIGHT_FOR_AGE;
            Double lengthPercentile = GrowthCalculator.percentile(parent.measurement, growthIndicator2);
            Double lengthZscore = GrowthCalculator.zScore(parent.measurement, growthIndicator2);
            GrowthIndicator growthIndicator3 = GrowthIndicator.HEAD_CIRCUMFERENCE_FOR_AGE;
            Double headPercentile = GrowthCalculator.percentile(parent.measurement, growthIndicator3);
            Double headZscore = GrowthCalculator.zScore(parent.measurement, growthIndicator3);
            GrowthIndicator growthIndicator4 = GrowthIndicator.BMI_FOR_AGE;
            Double bmiPercentile = GrowthCalculator.percentile(parent.measurement, growthIndicator4);
            Double bmiZscore = GrowthCalculator.zScore(parent.measurement, growthIndicator4);
            GrowthIndicator growthIndicator5 = GrowthIndicator.WEIGHT_FOR_LENGTH_OR_HEIGHT;
            Double whPercentile = GrowthCalculator.percentile(parent.measurement, growthIndicator5);
            Double whZscore = GrowthCalculator.zScore(parent.measurement, growthIndicator5);
            // The constructor takes these values by position, so the argument order must match its
            // parameter list exactly.
            VisitParcelable parcelable = new VisitParcelable(sexName, visitDateYear, visitDateMonth, visitDateDayOfMonth, yearOfBirth, monthOfBirth, dayOfBirth, weight, head, length, bmi, positionName, weightPercentile, weightZscore, lengthPercentile, lengthZscore, headPercentile, headZscore, bmiPercentile, bmiZscore, whPercentile, whZscore);
            Intent saveVisit = new Intent(parent, SaveVisit.class);
            // The extras are looked up by these exact key strings, so any reader of this Intent
            // must use the same spelling.
            saveVisit.putExtra("myVisit", parcelable);
            saveVisit.putExtra("patientID", parent.patientId);
            parent.startActivity(saveVisit);
            return;
        }
        catch (Exception ex) {
            // The report uses the localized unknown-error text, or an empty string from
            // getStringOrEmpty, plus a fixed log tag and message.
            Tools.reportError(Tools.appContext, Tools.getStringOrEmpty(R.string.unknown_error), "LOGGER_ShowResults", "Error changing to saving data activity", ex);
            return;
        }
    }
}
