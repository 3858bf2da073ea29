package unnamed;

public final class GrowthBundle {
    /**
     * Groups an indicator, the measurement it scores and a reference table.
     */
    public final GrowthIndicator indicator;
    public final GrowthMeasurement measurement;
    public final KeyRangeTable reference;

    public GrowthBundle(GrowthIndicator indicator, GrowthMeasurement measurement, KeyRangeTable reference) {
        this.indicator = indicator;
        this.measurement = measurement;
        this.reference = reference;
    }
}
