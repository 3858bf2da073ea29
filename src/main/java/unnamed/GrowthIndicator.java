package unnamed;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Growth indicators; the declaration order fixes each constant's ordinal.
 */
public enum GrowthIndicator {
    WEIGHT_FOR_AGE,
    LENGTH_OR_HEIGHT_FOR_AGE,
    WEIGHT_FOR_LENGTH_OR_HEIGHT,
    BMI_FOR_AGE,
    HEAD_CIRCUMFERENCE_FOR_AGE,
    ARM_CIRCUMFERENCE_FOR_AGE,
    TRICEPS_SKINFOLD_FOR_AGE,
    SUBSCAPULAR_SKINFOLD_FOR_AGE;

    static final Set<GrowthIndicator> WEIGHT_BASED;

    static {
        // An unmodifiable subset of the weight-based indicators: WHO restricts their z-scores
        // beyond +-3.
        WEIGHT_BASED = Collections.unmodifiableSet(EnumSet.of(WEIGHT_FOR_AGE, WEIGHT_FOR_LENGTH_OR_HEIGHT, BMI_FOR_AGE));
    }

    /**
     * Returns {youngest, oldest} age in months: WHO scores ages under 60 months; the arm and
     * skinfold standards start at 3 months.
     */
    public double[] getAgeRange(Sex sex) {
        return new double[]{ordinal() >= ARM_CIRCUMFERENCE_FOR_AGE.ordinal() ? 3 : 0, 60};
    }
}
