package unnamed;

import java.util.ArrayList;

/**
 * AddNewPatient's country field, its label and the countries it offers (null when none are stored).
 */
public final class CountryPicker {
    public Object countryView;
    public Object labelView;
    /**
     * Null, not empty, when no countries are stored; check before iterating.
     */
    public ArrayList countries;
}
