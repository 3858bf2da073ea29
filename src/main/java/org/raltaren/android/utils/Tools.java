/*
 * Static helpers shared by the screens: the current context and activity, language selection,
 * system-bar padding, toasts, "yyyy-MM-dd" date text, day counts and conversion between VisitDB
 * and VisitParcelable. Main and ShowResults set the two static fields in onCreate, and
 * getStringOrEmpty returns "" until setContext has run. The language helpers map codes and display
 * names through two parallel arrays. toParcelable and visitFromParcelable round-trip a visit's
 * dates with zero-based months.
 */
package org.raltaren.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.raltaren.R;
import org.raltaren.android.db.SettingsDataSource;

import unnamed.MeasurePosition;
import unnamed.Sex;

public final class Tools {
    /**
     * Set by every screen's onCreate; used for toasts and strings.
     */
    public static Context appContext;
    /**
     * Each screen that assigns this field replaces the previous value, so it holds the most
     * recently created of them.
     */
    public static Activity currentActivity;

    // Language codes and the names shown for them, in the same order.
    public static final String[] LANGUAGE_CODES = {"en", "fr", "es", "mg", "pt"};
    /**
     * Index i names LANGUAGE_CODES[i]; entry 0 is English, which both lookups below fall back to.
     */
    public static final int[] LANGUAGE_NAMES = {
            R.string.settings_language_english,
            R.string.settings_language_french,
            R.string.settings_language_spanish,
            R.string.settings_language_malagasy,
            R.string.settings_language_portuguese};

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Applies the language of the last saved settings to the activity's resources; without a saved
     * language the device's stays.
     */
    public static void applySavedLanguage(Activity activity) {
        final String language;
        // The data source is closed before the locale changes, and only the language of the latest
        // settings is used.
        try (SettingsDataSource settingsDataSource = new SettingsDataSource(activity)) {
            language = settingsDataSource.getLastSettings().language;
        }
        if (language == null || language.isEmpty()) {
            return;
        }
        final Resources resources = activity.getResources();
        final Configuration configuration = resources.getConfiguration();
        // updateConfiguration changes this activity's resources, so it has to run before the
        // layout is inflated for the text to follow.
        configuration.setLocale(new Locale(language));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Pads the view by the system bars, so no content lies under them.
     */
    public static void applyViewCompatDelegate(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            final Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Padding is replaced, not added: any padding the view had in its layout is
            // overwritten on each inset dispatch, and the insets are returned unconsumed.
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });
    }

    public static String getStringOrEmpty(int resId) {
        // Before setContext has run, lookups give "" instead of failing on the null context.
        return appContext == null ? "" : appContext.getString(resId);
    }

    /**
     * Logs the full exception but shows the user only the short message, as a long toast.
     */
    public static void reportError(Context context, String userMessage, String logTag, String logMessage, Exception e) {
        Log.e(logTag, logMessage, e);
        showCustomToast(context, userMessage);
    }

    public static void showCustomToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * month is zero-based, as DatePickerDialog gives it.
     */
    public static void setButtonDate(Button button, int year, int month, int day) {
        button.setText(formatDate(buildDate(year, month, day)));
    }

    public static String formatDate(Calendar calendar) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The formatter takes the calendar's own zone, so the printed day is that calendar's day
        // even when the device zone differs.
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    public static String formatDateOrEmpty(Calendar calendar) {
        return calendar == null ? "" : formatDate(calendar);
    }

    /**
     * Returns null for text that is not a "yyyy-MM-dd" date.
     */
    public static GregorianCalendar parseDate(String text) {
        try {
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Non-lenient parsing rejects an out-of-range month or day instead of rolling it over;
            // parse errors and null text both end in the catch.
            format.setLenient(false);
            // The result carries the device's default zone.
            final GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(format.parse(text));
            return calendar;
        } catch (Exception e) {
            return null;
        }
    }

    public static GregorianCalendar buildDate(int year, int month, int day) {
        // Midnight of that day in the default zone; month is zero-based, so 0 is January.
        return new GregorianCalendar(year, month, day);
    }

    /**
     * "MALE" or "FEMALE"; any other text gives null.
     */
    public static Sex parseSex(String text) {
        for (Sex sex : Sex.values()) {
            // Exact, case-sensitive match on the enum name; null text matches nothing.
            if (sex.name().equals(text)) {
                return sex;
            }
        }
        return null;
    }

    /**
     * A null or unknown code gives English.
     */
    public static String languageCodeToName(String code) {
        for (int i = 0; i < LANGUAGE_CODES.length; i++) {
            if (LANGUAGE_CODES[i].equals(code)) {
                return getStringOrEmpty(LANGUAGE_NAMES[i]);
            }
        }
        return getStringOrEmpty(R.string.settings_language_english);
    }

    /**
     * An unknown name gives "en".
     */
    public static String languageNameToCode(String name) {
        for (int i = 0; i < LANGUAGE_CODES.length; i++) {
            // Names are compared in the language currently loaded, so a name shown under another
            // language falls back to "en".
            if (getStringOrEmpty(LANGUAGE_NAMES[i]).equals(name)) {
                return LANGUAGE_CODES[i];
            }
        }
        return LANGUAGE_CODES[0];
    }

    /**
     * Calendar days from one date to the other; the zone and daylight offsets are added first, so a
     * daylight-saving change in between does not lose a day.
     */
    public static long daysBetween(Calendar from, Calendar to) {
        // Worked example: two local midnights 31 days apart with a one-hour spring-forward between
        // them are 31 days minus one hour apart in raw milliseconds, so plain flooring would give
        // 30. Adding the DST offset (0 before, 1 hour after) lines both up on day boundaries and
        // gives 31. floorDiv also rounds days before 1970 downward.
        final long toDay = Math.floorDiv(to.getTimeInMillis() + to.get(Calendar.ZONE_OFFSET) + to.get(Calendar.DST_OFFSET), DateUtils.DAY_IN_MILLIS);
        final long fromDay = Math.floorDiv(from.getTimeInMillis() + from.get(Calendar.ZONE_OFFSET) + from.get(Calendar.DST_OFFSET), DateUtils.DAY_IN_MILLIS);
        return toDay - fromDay;
    }

    /**
     * (age in days, age in months, the position of the WHO table that scores weight for
     * length/height: RECUMBENT, the length table, under 731 days, else STANDING).
     */
    public static unnamed.Triple<Long, Double, MeasurePosition> evaluateVisit(VisitDB visit) {
        final long days = daysBetween(visit.birthDate, visit.visitDate);
        // 30.4375 is 365.25 / 12, the mean month, so 365 days give about 11.99 months. The cut-off
        // is strict: 730 days still gives RECUMBENT, 731 gives STANDING.
        return new unnamed.Triple<>(days, days / 30.4375, days < 731 ? MeasurePosition.RECUMBENT : MeasurePosition.STANDING);
    }

    public static VisitParcelable toParcelable(VisitDB visit) {
        // Calendar.MONTH is zero-based, matching buildDate in visitFromParcelable, so a round trip
        // keeps the same day; sex, position and both dates must be non-null here, since each is
        // dereferenced.
        return new VisitParcelable(visit.sex.toString(),
                visit.visitDate.get(Calendar.YEAR), visit.visitDate.get(Calendar.MONTH), visit.visitDate.get(Calendar.DAY_OF_MONTH),
                visit.birthDate.get(Calendar.YEAR), visit.birthDate.get(Calendar.MONTH), visit.birthDate.get(Calendar.DAY_OF_MONTH),
                visit.weight, visit.head, visit.length, visit.bmi, visit.position.toString(),
                visit.weightPercentile, visit.weightZScore, visit.lengthPercentile, visit.lengthZScore,
                visit.headPercentile, visit.headZScore, visit.bmiPercentile, visit.bmiZScore,
                visit.whPercentile, visit.whZScore);
    }

    /**
     * A stored visit's parcel has empty texts: its sex and position stay null.
     */
    public static VisitDB visitFromParcelable(VisitParcelable parcelable) {
        final VisitDB visit = new VisitDB();
        visit.sex = parseSex(parcelable.sex);
        // Unlike an unknown sex, a non-empty position text that names no MeasurePosition makes
        // valueOf throw.
        visit.position = parcelable.position.isEmpty() ? null : MeasurePosition.valueOf(parcelable.position);
        visit.visitDate = buildDate(parcelable.visitYear, parcelable.visitMonth, parcelable.visitDay);
        visit.birthDate = buildDate(parcelable.birthYear, parcelable.birthMonth, parcelable.birthDay);
        visit.weight = parcelable.weight;
        visit.head = parcelable.head;
        visit.length = parcelable.length;
        visit.bmi = parcelable.bmi;
        visit.weightPercentile = parcelable.weightPercentile;
        visit.weightZScore = parcelable.weightZScore;
        visit.lengthPercentile = parcelable.lengthPercentile;
        visit.lengthZScore = parcelable.lengthZScore;
        visit.headPercentile = parcelable.headPercentile;
        visit.headZScore = parcelable.headZScore;
        visit.bmiPercentile = parcelable.bmiPercentile;
        visit.bmiZScore = parcelable.bmiZScore;
        visit.whPercentile = parcelable.whPercentile;
        visit.whZScore = parcelable.whZScore;
        return visit;
    }
}
