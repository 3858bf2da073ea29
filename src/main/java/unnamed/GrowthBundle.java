package unnamed;

public final class GrowthBundle {
    /**
     * Groups an indicator, the sex field and a reference table.
     */
    public final GrowthIndicator indicator;
    public final GrowthMeasurement sex;
    public final KeyRangeTable reference;

    public GrowthBundle(GrowthIndicator indicator, GrowthMeasurement sex, KeyRangeTable reference) {
        this.indicator = indicator;
        this.sex = sex;
        this.reference = reference;
    }
}
