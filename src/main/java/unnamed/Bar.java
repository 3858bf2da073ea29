package unnamed;

/**
 * One bar of BarChartView: its description, value, the text drawn at its end and its colour.
 */
public final class Bar {
    public final String label;
    public final double value;
    /**
     * Shown as given and not derived from value, so the two can disagree.
     */
    public final String valueLabel;
    public final int color;

    public Bar(String label, double value, String valueLabel, int color) {
        this.label = label;
        this.value = value;
        this.valueLabel = valueLabel;
        this.color = color;
    }
}
