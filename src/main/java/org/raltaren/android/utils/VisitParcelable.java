/*
 * Carries a visit's fields across an Intent as a Parcelable. writeToParcel writes the fields in
 * one fixed order, and CREATOR reads them back in that same order straight into the constructor,
 * whose parameter list follows the order too, so all three must change together. Every field is
 * final and set once in the constructor; readers use the public fields.
 */
package org.raltaren.android.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A visit passed between the visit screens (extra "myVisit"). The two texts carry the names of the
 * sex and of the measuring position; months are zero-based.
 */
public class VisitParcelable implements Parcelable {
    public final String sex;
    public final int visitYear, visitMonth, visitDay;
    public final int birthYear, birthMonth, birthDay;
    /**
     * Parcel order is weight, head, length, bmi, unlike VisitDB's weight, length, head;
     * toParcelable and visitFromParcelable both follow this order.
     */
    public final Double weight, head, length, bmi;
    public final String position;
    public final Double weightPercentile, weightZScore;
    public final Double lengthPercentile, lengthZScore;
    public final Double headPercentile, headZScore;
    public final Double bmiPercentile, bmiZScore;
    public final Double whPercentile, whZScore;

    /**
     * Reads must mirror writeToParcel exactly: one string, six ints, four doubles, a string, then
     * ten doubles; a shift by one would, for example, put the head value into length.
     */
    public static final Parcelable.Creator<VisitParcelable> CREATOR = new Parcelable.Creator<VisitParcelable>() {
        @Override
        public VisitParcelable createFromParcel(Parcel in) {
            return new VisitParcelable(in.readString(), in.readInt(), in.readInt(), in.readInt(),
                    in.readInt(), in.readInt(), in.readInt(),
                    in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble(), in.readString(),
                    in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble(),
                    in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble());
        }

        @Override
        public VisitParcelable[] newArray(int size) {
            // The framework uses this when unparcelling arrays; its slots start null.
            return new VisitParcelable[size];
        }
    };

    public VisitParcelable(String sex, int visitYear, int visitMonth, int visitDay,
                           int birthYear, int birthMonth, int birthDay,
                           Double weight, Double head, Double length, Double bmi, String position,
                           Double weightPercentile, Double weightZScore, Double lengthPercentile, Double lengthZScore,
                           Double headPercentile, Double headZScore, Double bmiPercentile, Double bmiZScore,
                           Double whPercentile, Double whZScore) {
        this.sex = sex;
        this.visitYear = visitYear;
        this.visitMonth = visitMonth;
        this.visitDay = visitDay;
        this.birthYear = birthYear;
        this.birthMonth = birthMonth;
        this.birthDay = birthDay;
        this.weight = weight;
        this.head = head;
        this.length = length;
        this.bmi = bmi;
        this.position = position;
        this.weightPercentile = weightPercentile;
        this.weightZScore = weightZScore;
        this.lengthPercentile = lengthPercentile;
        this.lengthZScore = lengthZScore;
        this.headPercentile = headPercentile;
        this.headZScore = headZScore;
        this.bmiPercentile = bmiPercentile;
        this.bmiZScore = bmiZScore;
        this.whPercentile = whPercentile;
        this.whZScore = whZScore;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(sex);
        out.writeInt(visitYear);
        out.writeInt(visitMonth);
        out.writeInt(visitDay);
        out.writeInt(birthYear);
        out.writeInt(birthMonth);
        out.writeInt(birthDay);
        // writeDouble takes a primitive, so each Double is unboxed and must not be null; VisitDB's
        // NaN defaults satisfy this.
        out.writeDouble(weight);
        out.writeDouble(head);
        out.writeDouble(length);
        out.writeDouble(bmi);
        out.writeString(position);
        out.writeDouble(weightPercentile);
        out.writeDouble(weightZScore);
        out.writeDouble(lengthPercentile);
        out.writeDouble(lengthZScore);
        out.writeDouble(headPercentile);
        out.writeDouble(headZScore);
        out.writeDouble(bmiPercentile);
        out.writeDouble(bmiZScore);
        out.writeDouble(whPercentile);
        out.writeDouble(whZScore);
    }
}
