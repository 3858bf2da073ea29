// Stand-in for the type of okhttp's CipherSuite.ORDER_BY_NAME.
package unnamed;

import java.util.Comparator;

public interface CipherSuiteComparator extends Comparator<String> {
}
