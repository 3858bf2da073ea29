package unnamed;

import java.util.Collections;
import java.util.EnumSet;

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

    static {
        // Builds an unmodifiable subset of the weight-based indicators and discards it, so the
        // block has no lasting effect.
        Collections.unmodifiableSet(EnumSet.of(WEIGHT_FOR_AGE, WEIGHT_FOR_LENGTH_OR_HEIGHT, BMI_FOR_AGE));
    }
}
