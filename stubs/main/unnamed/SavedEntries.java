// Stand-in for androidx.lifecycle's SavedStateHandlesVM: only the map that StateBundleProvider reads.
package unnamed;

import java.util.Map;

public abstract class SavedEntries {
    public Map entries;
}
