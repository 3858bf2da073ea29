// Stand-in for okhttp's CipherSuite.ORDER_BY_NAME: only the field that ConnectionSpecSelector reads.
package unnamed;

public abstract class CipherSuiteOrder {
    public static CipherSuiteComparator COMPARATOR;
}
