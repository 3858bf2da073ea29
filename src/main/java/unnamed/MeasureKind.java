package unnamed;

/**
 * Kinds of quantity: the key of a reference table (age in days, length or height in cm) or a
 * raw measurement.
 */
public enum MeasureKind {
    AGE("age"),
    LENGTH_OR_HEIGHT("length or height"),
    WEIGHT("weight"),
    HEAD_CIRCUMFERENCE("head circumference"),
    ARM_CIRCUMFERENCE("arm circumference"),
    TRICEPS_SKINFOLD("triceps skinfold"),
    SUBSCAPULAR_SKINFOLD("subscapular skinfold");

    /**
     * This is the display label. It hides Enum.name(), which still returns the identifier, such as
     * LENGTH_OR_HEIGHT.
     */
    public final String name;

    MeasureKind(String name) {
        this.name = name;
    }
}
