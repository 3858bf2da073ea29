/*
 * Lists the growth measurements and, for each, the measure kinds it is built from. Body mass index
 * is the only one that needs two kinds, weight and length or height.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Enumeration of the different growth measurements used in the application
 */
public enum GrowthMeasurement {
  WEIGHT(MeasureKind.WEIGHT),
  LENGTH_OR_HEIGHT(MeasureKind.LENGTH_OR_HEIGHT),
  BODY_MASS_INDEX(MeasureKind.WEIGHT, MeasureKind.LENGTH_OR_HEIGHT),
  HEAD_CIRCUMFERENCE(MeasureKind.HEAD_CIRCUMFERENCE),
  ARM_CIRCUMFERENCE(MeasureKind.ARM_CIRCUMFERENCE),
  TRICEPS_SKINFOLD(MeasureKind.TRICEPS_SKINFOLD),
  SUBSCAPULAR_SKINFOLD(MeasureKind.SUBSCAPULAR_SKINFOLD);

  public final List<MeasureKind> measurements;

  GrowthMeasurement(MeasureKind... measurements) {
    // Wraps the varargs array so callers cannot add, remove or replace kinds through this list.
    this.measurements =
        Collections.unmodifiableList(Arrays.asList(measurements));
  }
}
