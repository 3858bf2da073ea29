package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Enumeration of the different growth measurements used in the application
 */
public enum GrowthMeasurement {
  WEIGHT(Measurement.WEIGHT),
  LENGTH_OR_HEIGHT(Measurement.LENGTH_OR_HEIGHT),
  /**
   * Body mass index needs both weight and length or height, so it lists two measurements.
   */
  BODY_MASS_INDEX(Measurement.WEIGHT, Measurement.LENGTH_OR_HEIGHT),
  HEAD_CIRCUMFERENCE(Measurement.HEAD_CIRCUMFERENCE),
  ARM_CIRCUMFERENCE(Measurement.ARM_CIRCUMFERENCE),
  TRICEPS_SKINFOLD(Measurement.TRICEPS_SKINFOLD),
  SUBSCAPULAR_SKINFOLD(Measurement.SUBSCAPULAR_SKINFOLD);

  public final List<Measurement> measurements;

  GrowthMeasurement(Measurement... measurements) {
    // The list is read-only, so the measurements of an entry cannot be changed.
    this.measurements =
        Collections.unmodifiableList(Arrays.asList(measurements));
  }
}
