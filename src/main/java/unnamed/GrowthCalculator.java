/*
 * Computes WHO growth z-scores and percentiles from a ResultsModel's sex, age and measurements.
 * zScore chooses a reference table by indicator and age, then checks the age range and the key. It
 * interpolates L, M and S between the two nearest table rows and applies the LMS formula.
 * percentile turns that z into a normal-distribution percentile. The tables are read from
 * classpath resources on the first call, inside a synchronized method, and then kept in static
 * fields shared by all callers.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.math3.special.Erf;

public class GrowthCalculator {
    // The WHO tables, loaded on first use: by indicator (weight-for-length under
    // WEIGHT_FOR_LENGTH_OR_HEIGHT), and weight-for-height apart.
    private static EnumMap<GrowthIndicator, GrowthBundle> bundles;
    /**
     * Replaces the weight-for-length table from 731 days of age on.
     */
    private static GrowthBundle weightForHeight;

    /**
     * 100·Φ(z) of zScore; NaN where the z-score is NaN.
     */
    public static Double percentile(ResultsModel model, GrowthIndicator indicator) {
        // erfc(-z/√2)/2 equals Φ(z), so z = 0 gives 50 and z = 1.96 gives about 97.5.
        return 50 * Erf.erfc(-zScore(model, indicator) / Math.sqrt(2));
    }

    /**
     * WHO's LMS z-score, restricted beyond +-3 for the weight-based indicators. NaN for an age
     * outside the indicator's range, a measure not above 0 (a head not measured) or a key
     * outside the table.
     */
    public static Double zScore(ResultsModel model, GrowthIndicator indicator) {
        double[] ageRange = indicator.getAgeRange(model.sex);
        // 30.4375 is 365.25 / 12, the mean month length in days, so 730.5 days is 24 months.
        double ageMonths = model.ageInDays / 30.4375;
        GrowthBundle bundle = bundle(indicator, model.ageInDays);
        // The upper bound is exclusive, so an age of exactly ageRange[1] months is out of range.
        if (bundle == null || !(ageMonths >= ageRange[0] && ageMonths < ageRange[1])) {
            return Double.NaN;
        }
        double y = measured(model, bundle.measurement);
        KeyRangeTable table = bundle.reference;
        // The group is looked up by the sex constant's name, so both enums must share constant
        // names or valueOf throws.
        TableGroup group = TableGroup.valueOf(model.sex.name());
        Measurement key = new Measurement(table.spec.kind, table.spec.kind == MeasureKind.AGE ? model.ageInDays : model.length);
        // !(y > 0) rejects a NaN measure as well as zero and negatives.
        if (!(y > 0) || !table.hasNeighbors(group, key)) {
            return Double.NaN;
        }
        // Between two keys L, M and S are interpolated linearly.
        Map rows = (Map) table.tables.get(group);
        // Rounded keys never interpolate, e.g. 100.6 days uses row 101. Otherwise, with a scale of
        // 10, 65.37 cm becomes 653.7, which lies between rows 653 and 654 with a fraction of 0.7.
        double scaled = table.spec.rounded ? Math.round(table.spec.scale * key.value) : table.spec.scale * key.value;
        long low = (long) Math.floor(scaled);
        double[] below = (double[]) rows.get(low);
        // When scaled is a whole number the row itself serves as both neighbours, so no row above
        // is needed.
        double[] above = scaled > low ? (double[]) rows.get(low + 1) : below;
        double fraction = scaled - low;
        double l = below[0] + fraction * (above[0] - below[0]);
        double m = below[1] + fraction * (above[1] - below[1]);
        double s = below[2] + fraction * (above[2] - below[2]);
        // LMS formula z = ((y/M)^L − 1)/(L·S); a measure equal to the median M gives z = 0.
        double z = (Math.pow(y / m, l) - 1) / (l * s);
        if (Math.abs(z) > 3 && GrowthIndicator.WEIGHT_BASED.contains(indicator)) {
            // Beyond the third SD, one unit of z is the distance between SD2 and SD3.
            double sign = Math.signum(z);
            // SD3 and SD2 on the same side as z come from inverting the LMS formula, M·(1 +
            // L·S·z)^(1/L).
            double sd3 = m * Math.pow(1 + l * s * 3 * sign, 1 / l);
            double sd2 = m * Math.pow(1 + l * s * 2 * sign, 1 / l);
            // For example, with SD3 = 15 kg and SD2 = 13 kg, y = 16 kg gives 3 + 1/2 = 3.5.
            z = 3 * sign + (y - sd3) / Math.abs(sd3 - sd2);
        }
        return z;
    }

    private static double measured(ResultsModel model, GrowthMeasurement measurement) {
        // A measurement with no case here gives NaN, which zScore then rejects as not above 0.
        switch (measurement) {
            case WEIGHT:
                return model.weight;
            case LENGTH_OR_HEIGHT:
                return model.length;
            case BODY_MASS_INDEX:
                return model.bmi;
            case HEAD_CIRCUMFERENCE:
                return model.head;
            default:
                return Double.NaN;
        }
    }

    // Weight-for-length under 731 days, weight-for-height from then on.
    private static synchronized GrowthBundle bundle(GrowthIndicator indicator, double ageInDays) {
        // Everything is built in a local map and assigned to bundles last. bundles therefore
        // becomes non-null only after every table has loaded. If a load throws, the next call
        // tries again.
        if (bundles == null) {
            TableSpec age = new TableSpec(MeasureKind.AGE, 1, true);
            TableSpec length = new TableSpec(MeasureKind.LENGTH_OR_HEIGHT, 10, false);
            EnumMap<GrowthIndicator, GrowthBundle> loaded = new EnumMap<>(GrowthIndicator.class);
            loaded.put(GrowthIndicator.WEIGHT_FOR_AGE, new GrowthBundle(GrowthIndicator.WEIGHT_FOR_AGE, GrowthMeasurement.WEIGHT, load("weianthro.txt", age)));
            loaded.put(GrowthIndicator.LENGTH_OR_HEIGHT_FOR_AGE, new GrowthBundle(GrowthIndicator.LENGTH_OR_HEIGHT_FOR_AGE, GrowthMeasurement.LENGTH_OR_HEIGHT, load("lenanthro.txt", age)));
            loaded.put(GrowthIndicator.BMI_FOR_AGE, new GrowthBundle(GrowthIndicator.BMI_FOR_AGE, GrowthMeasurement.BODY_MASS_INDEX, load("bmianthro.txt", age)));
            loaded.put(GrowthIndicator.HEAD_CIRCUMFERENCE_FOR_AGE, new GrowthBundle(GrowthIndicator.HEAD_CIRCUMFERENCE_FOR_AGE, GrowthMeasurement.HEAD_CIRCUMFERENCE, load("hcanthro.txt", age)));
            loaded.put(GrowthIndicator.WEIGHT_FOR_LENGTH_OR_HEIGHT, new GrowthBundle(GrowthIndicator.WEIGHT_FOR_LENGTH_OR_HEIGHT, GrowthMeasurement.WEIGHT, load("wflanthro.txt", length)));
            weightForHeight = new GrowthBundle(GrowthIndicator.WEIGHT_FOR_LENGTH_OR_HEIGHT, GrowthMeasurement.WEIGHT, load("wfhanthro.txt", length));
            bundles = loaded;
        }
        // Only weight-for-length switches tables by age; for example, 800 days returns
        // weightForHeight.
        return indicator == GrowthIndicator.WEIGHT_FOR_LENGTH_OR_HEIGHT && ageInDays >= 731 ? weightForHeight : bundles.get(indicator);
    }

    // A WHO table on the classpath: tab-separated, a header row, then sex (1 male, 2 female),
    // key (age in days or cm), L, M, S.
    private static KeyRangeTable load(String name, TableSpec spec) {
        EnumMap<TableGroup, Map<Long, double[]>> tables = new EnumMap<>(TableGroup.class);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(GrowthCalculator.class.getResourceAsStream("/growthstandards/" + name), StandardCharsets.UTF_8))) {
            // Discards the header row.
            reader.readLine();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] columns = line.split("\t");
                // Sex 1 selects the first TableGroup constant and 2 the second. Keys are
                // multiplied by spec.scale and rounded to a long, so 45.5 with scale 10 is stored
                // as 455.
                tables.computeIfAbsent(TableGroup.values()[Integer.parseInt(columns[0]) - 1], group -> new HashMap<>())
                        .put(Math.round(Double.parseDouble(columns[1]) * spec.scale), new double[]{Double.parseDouble(columns[2]), Double.parseDouble(columns[3]), Double.parseDouble(columns[4])});
            }
        } catch (IOException e) {
            // Read failures surface as an unchecked exception through bundle and zScore.
            throw new UncheckedIOException(e);
        }
        return new KeyRangeTable(spec, tables);
    }
}
