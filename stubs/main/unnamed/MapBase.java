// Stand-in for androidx.lifecycle's CreationExtras: only the map that MapCopy fills.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MapBase {
    public final Map map = new LinkedHashMap();
}
