/*
 * Holds one visit as plain public fields, shared by the database layer, the parcel conversion and
 * the results screen. Every measurement and score starts as NaN, so a visit built from a form with
 * fields left empty reads as missing without null checks. The ids stay null until the row is
 * stored, and the getters and three setters only read and write these fields.
 */
package org.raltaren.android.utils;

import java.util.GregorianCalendar;

import unnamed.MeasurePosition;
import unnamed.Sex;

/**
 * One visit: the row of the visits table, or the form's values. A missing measurement or score is
 * NaN.
 */
public class VisitDB {
    /**
     * Null until the visit comes from the table; insertVisit's re-read fills it.
     */
    public Integer id;
    public Integer patientId;
    public Sex sex;
    /**
     * Either may be null, which is what Tools.parseDate gives for unreadable text.
     */
    public GregorianCalendar birthDate, visitDate;
    public MeasurePosition position;
    public Double weight = Double.NaN, length = Double.NaN, head = Double.NaN, bmi = Double.NaN;
    public Double weightPercentile = Double.NaN, weightZScore = Double.NaN;
    public Double lengthPercentile = Double.NaN, lengthZScore = Double.NaN;
    public Double headPercentile = Double.NaN, headZScore = Double.NaN;
    public Double bmiPercentile = Double.NaN, bmiZScore = Double.NaN;
    public Double whPercentile = Double.NaN, whZScore = Double.NaN;
    /**
     * Empty by default, so a visit saved without notes stores "" rather than NULL.
     */
    public String notes = "";
    public String syncId;

    public void setHead(Double head) {
        this.head = head;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setLength(Double length) {
        this.length = length;
    }

    public Sex getSex() {
        return sex;
    }

    public MeasurePosition getPosition() {
        return position;
    }

    public Double getWeight() {
        return weight;
    }

    public Double getLength() {
        return length;
    }

    public Double getHead() {
        return head;
    }

    public Double getBMI() {
        return bmi;
    }

    public Double getWeightPercentile() {
        return weightPercentile;
    }

    public Double getWeightZScore() {
        return weightZScore;
    }

    public Double getLengthPercentile() {
        return lengthPercentile;
    }

    public Double getLengthZScore() {
        return lengthZScore;
    }

    public Double getHeadPercentile() {
        return headPercentile;
    }

    public Double getHeadZScore() {
        return headZScore;
    }

    public Double getBMIPercentile() {
        return bmiPercentile;
    }

    public Double getBMIZscore() {
        return bmiZScore;
    }

    public Double getWHPercentile() {
        return whPercentile;
    }

    public Double getWHZScore() {
        return whZScore;
    }

    public Integer getPID() {
        return patientId;
    }

    /**
     * Needs visitDate to be set, since formatDate dereferences it.
     */
    public String getVisitDateString() {
        return Tools.formatDate(visitDate);
    }

    public String getNotes() {
        return notes;
    }

    public String getSyncId() {
        return syncId;
    }
}
