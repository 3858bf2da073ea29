package unnamed;

/**
 * How a reference table is keyed: key = value * scale, kept as a Long; rounded tables are read
 * at the nearest key, the others between the two neighbouring keys.
 */
public final class TableSpec {
    public final MeasureKind kind;
    /**
     * Key multiplier; with scale 10, 45.67 keys to 457 when rounded, else is read between keys 456
     * and 457.
     */
    public final double scale;
    public final boolean rounded;

    public TableSpec(MeasureKind kind, double scale, boolean rounded) {
        this.kind = kind;
        this.scale = scale;
        this.rounded = rounded;
    }
}
