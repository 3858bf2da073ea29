package unnamed;

/** One node in the trie. */
public final class TrieNode {
  // Maps from byte to next level trie node.
  public final TrieNode[] children;

  // Value stored at a leaf node.
  public final int value;

  // Bit count of a leaf node, from 1 to 8.
  public final int bits;

  /** Construct a leaf node. */
  public TrieNode(int value, int bits) {
    this.children = null;
    this.value = value;
    // Only the low three bits count, and 0 reads as 8: 8 gives 8, 3 gives 3, 11 gives 3.
    int b = bits & 0x07;
    this.bits = (b == 0) ? 8 : b;
  }

  /** Construct an interior node. */
  public TrieNode() {
    // One child for each possible byte value.
    this.children = new TrieNode[256];
    this.value = 0;
    this.bits = 0;
  }
}
