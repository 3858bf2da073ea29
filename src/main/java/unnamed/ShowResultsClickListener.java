/*
 * Builds a VisitParcelable from the ShowResults screen and opens PlotResults with it, the visit id
 * and the patient id. For an unsaved visit the measurements are read from the screen and every
 * growth percentile and z-score is computed now; for a saved visit the stored values are copied.
 * Any failure is reported, and the user stays on ShowResults.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import java.util.Calendar;

import org.raltaren.R;
import org.raltaren.android.app.visit.PlotResults;
import org.raltaren.android.app.visit.ShowResults;
import org.raltaren.android.utils.Tools;
import org.raltaren.android.utils.VisitParcelable;

public final class ShowResultsClickListener implements View.OnClickListener {

    public final ShowResults activity;

    public ShowResultsClickListener(ShowResults activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShowResults activity = this.activity;
        try {
            // A visitId of -1 marks measurements not yet saved as a visit, so the dates, sex and
            // position come from the screen.
            if (activity.visitId == -1) {
                String sexName = activity.sexName.toString();
                int visitYear = activity.visitCalendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so a visit in March passes 2.
                int visitMonth = activity.visitCalendar.get(Calendar.MONTH);
                int visitDay = activity.visitCalendar.get(Calendar.DAY_OF_MONTH);
                int birthYear = activity.birthCalendar.get(Calendar.YEAR);
                int birthMonth = activity.birthCalendar.get(Calendar.MONTH);
                int birthDay = activity.birthCalendar.get(Calendar.DAY_OF_MONTH);
                Double weight = activity.weight;
                Double head = activity.head;
                Double length = activity.length;
                Double bmi = activity.measurement.bmi;
                // A missing BMI is passed as NaN, so the parcelable always gets a number.
                if (bmi == null) {
                    bmi = Double.NaN;
                }
                String positionName = activity.positionName.toString();
                // Each of the five indicators yields a percentile and a z-score from the same
                // measurement, in the order VisitParcelable takes them.
                Double weightPercentile = GrowthCalculator.percentile(activity.measurement, GrowthIndicator.WEIGHT_FOR_AGE);
                Double weightZscore = GrowthCalculator.zScore(activity.measurement, GrowthIndicator.WEIGHT_FOR_AGE);
                Double lengthPercentile = GrowthCalculator.percentile(activity.measurement, GrowthIndicator.LENGTH_OR_HEIGHT_FOR_AGE);
                Double lengthZscore = GrowthCalculator.zScore(activity.measurement, GrowthIndicator.LENGTH_OR_HEIGHT_FOR_AGE);
                Double headPercentile = GrowthCalculator.percentile(activity.measurement, GrowthIndicator.HEAD_CIRCUMFERENCE_FOR_AGE);
                Double headZscore = GrowthCalculator.zScore(activity.measurement, GrowthIndicator.HEAD_CIRCUMFERENCE_FOR_AGE);
                Double bmiPercentile = GrowthCalculator.percentile(activity.measurement, GrowthIndicator.BMI_FOR_AGE);
                Double bmiZscore = GrowthCalculator.zScore(activity.measurement, GrowthIndicator.BMI_FOR_AGE);
                Double whPercentile = GrowthCalculator.percentile(activity.measurement, GrowthIndicator.WEIGHT_FOR_LENGTH_OR_HEIGHT);
                Double whZscore = GrowthCalculator.zScore(activity.measurement, GrowthIndicator.WEIGHT_FOR_LENGTH_OR_HEIGHT);
                activity.visitParcelable = new VisitParcelable(sexName, visitYear, visitMonth, visitDay, birthYear, birthMonth, birthDay, weight, head, length, bmi, positionName, weightPercentile, weightZscore, lengthPercentile, lengthZscore, headPercentile, headZscore, bmiPercentile, bmiZscore, whPercentile, whZscore);
            } else {
                // Saved visits reuse their stored results; sex and position are passed empty and
                // all dates as 0, and PlotResults also receives visitID and patientID.
                Double weight = activity.visit.getWeight();
                Double head = activity.visit.getHead();
                Double length = activity.visit.getLength();
                Double bmi = activity.visit.getBMI();
                Double weightPercentile = activity.visit.getWeightPercentile();
                Double weightZscore = activity.visit.getWeightZScore();
                Double lengthPercentile = activity.visit.getLengthPercentile();
                Double lengthZscore = activity.visit.getLengthZScore();
                Double headPercentile = activity.visit.getHeadPercentile();
                Double headZscore = activity.visit.getHeadZScore();
                Double bmiPercentile = activity.visit.getBMIPercentile();
                Double bmiZscore = activity.visit.getBMIZscore();
                Double whPercentile = activity.visit.getWHPercentile();
                Double whZscore = activity.visit.getWHZScore();
                activity.visitParcelable = new VisitParcelable("", 0, 0, 0, 0, 0, 0, weight, head, length, bmi, "", weightPercentile, weightZscore, lengthPercentile, lengthZscore, headPercentile, headZscore, bmiPercentile, bmiZscore, whPercentile, whZscore);
            }
            Intent intent = new Intent(activity, PlotResults.class);
            // The parcelable is kept on the activity as well as being sent as the myVisit extra.
            intent.putExtra("myVisit", activity.visitParcelable);
            intent.putExtra("visitID", activity.visitId);
            intent.putExtra("patientID", activity.patientId);
            activity.startActivity(intent);
        } catch (Exception e) {
            // Any exception, including one from the growth calculations, is reported with the
            // generic unknown-error text and the ShowResults log tag, and PlotResults is not
            // opened.
            Tools.reportError(Tools.appContext, Tools.getStringOrEmpty(R.string.unknown_error), "LOGGER_ShowResults", "Error changing to PlotResults", e);
        }
    }
}
