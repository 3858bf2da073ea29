/*
 * Helpers over a segmented Buffer: readUtf8Line consumes one line given the offset of its newline
 * byte, and select matches buffered bytes against a trie of options, walking the circular list of
 * segments starting at head without itself consuming bytes.
 */
package unnamed;

import kotlin.text.Charsets;

public abstract class BufferUtils {

    /**
     * ASCII codes of the lower-case hex digits, so a nibble value indexes its digit byte.
     */
    public static final byte[] HEX_DIGITS;

    static {
        byte[] bytes = "0123456789abcdef".getBytes(Charsets.UTF_8);
        HEX_DIGITS = bytes;
    }

    // Reads a line of the given length, dropping a trailing "\r\n" or "\n".
    public static final String readUtf8Line (Buffer buffer, long newline) {
        // newline is the offset of the '\n' byte; when the byte before it is 13 ('\r') both are
        // skipped. Example: newline = 5 with 13 at offset 4 reads 4 bytes and skips 2; otherwise 5
        // bytes are read and 1 skipped.
        if (newline > 0) {
            long beforeNewline = newline - 1;
            if (buffer.getByte(beforeNewline) == 13) {
                String line = buffer.readString(beforeNewline, Charsets.UTF_8);
                buffer.skip(2L);
                return line;
            }
        }
        String line = buffer.readString(newline, Charsets.UTF_8);
        buffer.skip(1L);
        return line;
    }

    // Walks the options trie over the buffered bytes; returns the matched index,
    // -1 for no match, or -2 when the buffer ends mid-match and truncation is allowed.
    public static final int select (Buffer buffer, SelectOptions options, boolean selectTruncated) {
        BufferSegment head = buffer.head;
        if (head == null) {
            return selectTruncated ? -2 : -1;
        }
        byte[] data = head.data;
        int pos = head.pos;
        int limit = head.limit;
        // Each trie node starts with a signed count and a prefix result (-1 for none). A count of
        // -n is a run of n bytes that must all match, then one next step; a count of n lists n
        // candidate bytes, then n next steps. A step of 0 or more is the answer; a negative step
        // is minus the trie position of the next node.
        int[] trie = options.trie;
        BufferSegment segment = head;
        int triePos = 0;
        int prefixIndex = -1;
        navigate:
        while (true) {
            int scanOrSelect = trie[triePos];
            int possiblePrefixIndex = trie[triePos + 1];
            triePos += 2;
            // Keeps the latest option ending at this node, returned if a later byte fails to
            // match.
            if (possiblePrefixIndex != -1) {
                prefixIndex = possiblePrefixIndex;
            }
            // segment is set to null once the walk wraps back to head, meaning every buffered byte
            // was used.
            if (segment == null) {
                break;
            }
            int nextPos;
            int nextStep;
            if (scanOrSelect < 0) {
                // A run of bytes that must all match.
                int scanEnd = triePos + scanOrSelect * -1;
                while (true) {
                    nextPos = pos + 1;
                    int value = data[pos] & 0xff;
                    int nextTriePos = triePos + 1;
                    if (value != trie[triePos]) {
                        return prefixIndex;
                    }
                    boolean scanComplete = nextTriePos == scanEnd;
                    // Past a segment's end the walk follows next; arriving at head again means the
                    // data ran out, which stops the walk unless this was the run's last byte.
                    if (nextPos == limit) {
                        segment = segment.next;
                        nextPos = segment.pos;
                        data = segment.data;
                        limit = segment.limit;
                        if (segment == head) {
                            if (!scanComplete) {
                                break navigate;
                            }
                            segment = null;
                        }
                    }
                    if (scanComplete) {
                        nextStep = trie[nextTriePos];
                        break;
                    }
                    pos = nextPos;
                    triePos = nextTriePos;
                }
            } else {
                // A choice among several single bytes.
                nextPos = pos + 1;
                int value = data[pos] & 0xff;
                int selectEnd = triePos + scanOrSelect;
                while (true) {
                    if (triePos == selectEnd) {
                        return prefixIndex;
                    }
                    if (value == trie[triePos]) {
                        nextStep = trie[triePos + scanOrSelect];
                        if (nextPos == limit) {
                            segment = segment.next;
                            nextPos = segment.pos;
                            data = segment.data;
                            limit = segment.limit;
                            if (segment == head) {
                                segment = null;
                            }
                        }
                        break;
                    }
                    triePos++;
                }
            }
            if (nextStep >= 0) {
                return nextStep;
            }
            // A negative step names the next node; matching continues there with the following
            // byte.
            triePos = -nextStep;
            pos = nextPos;
        }
        // Data ended before a decision: report truncation when allowed, else the best prefix match
        // so far.
        if (selectTruncated) {
            return -2;
        }
        return prefixIndex;
    }
}
