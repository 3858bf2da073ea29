package unnamed;

import android.content.Intent;
import android.view.View;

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
            String visitDate = parent.visitDate.toString();
            // The Calendar fields are 1 YEAR, 2 MONTH (zero-based, so January is 0) and 5
            // DAY_OF_MONTH.
            int visitDateYear = parent.visitCalendar.get(1);
            int visitDateMonth = parent.visitCalendar.get(2);
            int visitDateDayOfMonth = parent.visitCalendar.get(5);
            int yearOfBirth = parent.birthCalendar.get(1);
            int monthOfBirth = parent.birthCalendar.get(2);
            int dayOfBirth = parent.birthCalendar.get(5);
            Double height = parent.height;
            Double weight = parent.weight;
            Double muac = parent.muac;
            Double measuredHeadCircumference = (Double) parent.data.headCircumference;
            // A missing head circumference is sent as NaN rather than null.
            Double headCircumference = measuredHeadCircumference == null ? Double.NaN : measuredHeadCircumference.doubleValue();
            String comment = parent.comment.toString();
            GrowthIndicator growthIndicator = GrowthIndicator.WEIGHT_FOR_AGE;
            // Each indicator contributes a low and a high limit, in the order WFA, LHFA, HCFA,
            // BMI, WFL.
            Double waLowLimit = ParcelWriter.getLowLimit(parent.data, growthIndicator);
            Double waHighLimit = ParcelWriter.getHighLimit(parent.data, growthIndicator);
            GrowthIndicator growthIndicator2 = GrowthIndicator.LENGTH_OR_HEIGHT_FOR_AGE;
            Double laLowLimit = ParcelWriter.getLowLimit(parent.data, growthIndicator2);
            Double laHighLimit = ParcelWriter.getHighLimit(parent.data, growthIndicator2);
            GrowthIndicator growthIndicator3 = GrowthIndicator.HEAD_CIRCUMFERENCE_FOR_AGE;
            Double haLowLimit = ParcelWriter.getLowLimit(parent.data, growthIndicator3);
            Double haHighLimit = ParcelWriter.getHighLimit(parent.data, growthIndicator3);
            GrowthIndicator growthIndicator4 = GrowthIndicator.BMI_FOR_AGE;
            Double bmiaLowLimit = ParcelWriter.getLowLimit(parent.data, growthIndicator4);
            Double bmiaHighLimit = ParcelWriter.getHighLimit(parent.data, growthIndicator4);
            GrowthIndicator growthIndicator5 = GrowthIndicator.WEIGHT_FOR_LENGTH_OR_HEIGHT;
            Double wflLowLimit = ParcelWriter.getLowLimit(parent.data, growthIndicator5);
            Double wflHighLimit = ParcelWriter.getHighLimit(parent.data, growthIndicator5);
            // The arguments are positional, so reordering them silently swaps values.
            VisitParcelable parcelable = new VisitParcelable(visitDate, visitDateYear, visitDateMonth, visitDateDayOfMonth, yearOfBirth, monthOfBirth, dayOfBirth, height, weight, muac, headCircumference, comment, waLowLimit, waHighLimit, laLowLimit, laHighLimit, haLowLimit, haHighLimit, bmiaLowLimit, bmiaHighLimit, wflLowLimit, wflHighLimit);
            Intent saveVisit = new Intent(parent, SaveVisit.class);
            // The receiving activity reads these extras by these key names.
            saveVisit.putExtra("myVisit", parcelable);
            saveVisit.putExtra("patientID", parent.patientId);
            parent.startActivity(saveVisit);
            return;
        }
        catch (Exception ex) {
            Tools.reportError(Tools.appContext, Tools.getStringOrEmpty(R.string.unknown_error), "LOGGER_ShowResults", "Error changing to saving data activity", ex);
            return;
        }
    }
}
