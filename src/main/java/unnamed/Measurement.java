package unnamed;

/**
 * A value of one kind, e.g. an age or a length at which a reference table is read.
 */
public final class Measurement {
    public final MeasureKind kind;
    /**
     * The unit follows the kind: days for AGE, cm for LENGTH_OR_HEIGHT.
     */
    public final double value;

    public Measurement(MeasureKind kind, double value) {
        this.kind = kind;
        this.value = value;
    }
}
