package unnamed;

public final class GrowthBundle {
    /**
     * Groups an indicator, the measurement it scores and a reference table.
     */
    public final GrowthIndicator indicator;
    public final GrowthMeasurement sex;
    public final KeyRangeTable reference;

    public GrowthBundle(GrowthIndicator indicator, GrowthMeasurement measurement, KeyRangeTable reference) {
        this.indicator = indicator;
        this.sex = measurement;
        this.reference = reference;
    }
}
