// Stand-in for the key and value views of androidx.collection's MapCollections: no members are called.
package unnamed;

public abstract class ElementView {
}
