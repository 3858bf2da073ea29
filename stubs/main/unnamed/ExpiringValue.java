// Stand-in for an unidentified library value holder built on a TimeSource.
package unnamed;

public final class ExpiringValue {
    public ExpiringValue(TimeSource timeSource) {
    }
}
