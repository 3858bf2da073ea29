// Stand-in for androidx.collection's ArrayMap: SimpleArrayMap (unnamed.ArrayMap) viewed as a Map.
package unnamed;

import java.util.Map;

public abstract class HashArrayMap extends ArrayMap implements Map {
}
