package unnamed;

/**
 * A horizontal line of BarChartView; the chart places it at -2.0, only its colour is given.
 */
public final class ReferenceLine {
    /**
     * The colour as an int; the chart fixes the position.
     */
    public final int color;

    public ReferenceLine(int color) {
        this.color = color;
    }
}
