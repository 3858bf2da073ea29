// Stand-in for the entry view of androidx.collection's MapCollections: no members are called.
package unnamed;

public abstract class EntryView {
}
