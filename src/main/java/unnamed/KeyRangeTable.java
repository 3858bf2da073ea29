/*
 * Holds, per TableGroup, a map whose Long keys are values multiplied by spec.scale, and answers
 * queries in unscaled units.
 */
package unnamed;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

public final class KeyRangeTable {

    public final TableSpec spec;

    public final EnumMap tables;

    public KeyRangeTable (TableSpec spec, EnumMap tables) {
        this.spec = spec;
        this.tables = tables;
    }

    /**
     * Returns the smallest and largest key divided by scale; an empty map gives
     * Long.MAX_VALUE/scale and Long.MIN_VALUE/scale, so the minimum exceeds the maximum.
     */
    public final double[] keyRange (TableGroup group) {
        long min = Long.MAX_VALUE;
        long max =  Long.MIN_VALUE;
        for (Long key : (Set<Long>) ((Map) tables.get(group)).keySet()) {
            min = Math.min(min, key);
            max = Math.max(max, key);
        }
        double scale = spec.scale;
        return new double[]{min/scale, max/scale};
    }

    // True when the keys just below and just above the scaled value are both present.
    public final boolean hasNeighbors (TableGroup group, Measurement measurement) {
        MeasureKind kind = measurement.kind;
        double value = measurement.value;
        TableSpec spec = this.spec;
        MeasureKind tableKind = spec.kind;
        if (kind != tableKind) {
            throw new IllegalArgumentException("a table keyed by "+ tableKind.name+" read at "+ kind.name);
        }
        Map map = (Map) tables.get(group);
        double scaled = spec.scale * value;
        // Example: scale 10, value 1.25, not rounded: scaled is 12.5, floorKey 12 and ceilKey 13.
        // With rounding the scaled value is whole, so both keys equal round(12.5) = 13.
        long floorKey = (long) Math.floor(spec.rounded ? Math.round(scaled) : scaled);
        double exact = spec.rounded ? Math.round(value * spec.scale) : value * spec.scale;
        long ceilKey = exact - (long) Math.floor(spec.rounded ? Math.round(value * spec.scale) : value * spec.scale) > 0.0d ? floorKey + 1 : floorKey;
        return map.containsKey(floorKey) && map.containsKey(ceilKey);
    }
}
