// Stand-in for okio's Options: only the trie that BufferUtils reads.
package unnamed;

public abstract class SelectOptions {
    public int[] trie;
}
