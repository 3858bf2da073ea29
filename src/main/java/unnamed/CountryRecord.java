package unnamed;

import java.util.Locale;

/**
 * A row of the countries table; id is the server id.
 */
public final class CountryRecord {
    public final int id;
    public final String name;
    public final String isoCode;

    public CountryRecord(int id, String name, String isoCode) {
        this.id = id;
        this.name = name;
        this.isoCode = isoCode;
    }

    /** The ISO code's country name in the locale, or the stored name when there is no code. */
    public String getName(Locale locale) {
        // isoCode must not be null, since isEmpty is called on it. Example: "FR" in Locale.GERMAN
        // gives "Frankreich".
        return isoCode.isEmpty() ? name : new Locale("", isoCode).getDisplayCountry(locale);
    }

    @Override
    public String toString() {
        // Adapters show this, so lists use the default locale's name.
        return getName(Locale.getDefault());
    }
}
