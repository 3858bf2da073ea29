/*
 * Node of a circular doubly linked list of byte arrays, each at most 8192 bytes, with unread bytes
 * between pos and limit. push and pop splice nodes in and out, sharedCopy lets two nodes read one
 * array, and writeTo moves bytes between nodes.
 */
package unnamed;

import kotlin.collections.ArraysKt;

public final class BufferSegment {

    public final byte[] data;
    /**
     * Only an owner allocated its own array, and only an owner may be written into by writeTo.
     */
    public final boolean owner;
    public boolean shared;
    public int pos;
    public int limit;
    public BufferSegment next;
    public BufferSegment prev;

    public BufferSegment() {
        this.data = new byte[8192];
        this.owner = true;
        this.shared = false;
    }

    public BufferSegment(byte[] data, int pos, int limit, boolean shared) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = false;
    }

    /**
     * Returns the successor, or null when this was the only node; prev and next must both be
     * linked and non-null.
     */
    public final BufferSegment pop() {
        BufferSegment result = this.next;
        if (result == this) {
            result = null;
        }
        BufferSegment previous = this.prev;
        previous.next = this.next;
        BufferSegment following = this.next;
        following.prev = this.prev;
        this.next = null;
        this.prev = null;
        return result;
    }

    public final void push(BufferSegment bufferSegment) {
        bufferSegment.prev = this;
        bufferSegment.next = this.next;
        BufferSegment following = this.next;
        following.prev = bufferSegment;
        this.next = bufferSegment;
    }

    public final BufferSegment sharedCopy() {
        // Marks this node shared as well, so writeTo will not compact its array in place.
        this.shared = true;
        return new BufferSegment(this.data, this.pos, this.limit, true);
    }

    public final void writeTo(BufferSegment bufferSegment, int byteCount) {
        byte[] sinkData = bufferSegment.data;
        if (bufferSegment.owner) {
            int sinkLimit = bufferSegment.limit;
            int newLimit = sinkLimit + byteCount;
            if (newLimit > 8192) {
                if (bufferSegment.shared) {
                    throw new IllegalArgumentException();
                }
                int sinkPos = bufferSegment.pos;
                // Example: sink pos 5000, limit 8000 and byteCount 1000 give 9000, over 8192; 3000
                // unread plus 1000 new bytes fit, so the 3000 bytes shift to the front, pos
                // becomes 0, and writing continues at 3000.
                if (newLimit - sinkPos > 8192) {
                    throw new IllegalArgumentException();
                }
                // Move the unread bytes of the sink to the front to make room.
                ArraysKt.copyInto(sinkData, sinkData, 0, sinkPos, sinkLimit);
                sinkLimit = bufferSegment.limit - bufferSegment.pos;
                bufferSegment.limit = sinkLimit;
                bufferSegment.pos = 0;
            }
            int start = this.pos;
            ArraysKt.copyInto(this.data, sinkData, sinkLimit, start, start + byteCount);
            bufferSegment.limit += byteCount;
            this.pos += byteCount;
            return;
        }
        Logger.error("only owner can write");
    }
}
