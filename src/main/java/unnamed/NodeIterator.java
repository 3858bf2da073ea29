/*
 * Iterates a doubly linked chain of LinkedNode from a head node up to and including an end node.
 * It follows next when direction is 0 and previous otherwise. As an IteratorListener it is told
 * about removed nodes and moves its cursor and end marker off them, so a walk can continue after a
 * node is unlinked partway through.
 */
package unnamed;

import java.util.Iterator;

public final class NodeIterator implements Iterator, IteratorListener {
    public final byte direction;
    public LinkedNode end;
    public LinkedNode cursor;

    public NodeIterator(LinkedNode head, LinkedNode end, byte direction) {
        this.direction = direction;
        this.end = end;
        this.cursor = head;
    }

    @Override
    public final void onNodeRemoved(LinkedNode node) {
        LinkedNode end = this.end;
        // If the removed node is both the end and the next node to return, nothing is left to
        // visit, so both markers are cleared and hasNext becomes false.
        if (end == node && node == this.cursor) {
            this.cursor = null;
            this.end = null;
            end = null;
        }
        if (end == node) {
            // step the end marker backwards, against the iteration direction
            switch (this.direction) {
                case 0:
                    end = end.previous;
                    break;
                default:
                    end = end.next;
                    break;
            }
            this.end = end;
        }
        LinkedNode cursor = this.cursor;
        if (cursor == node) {
            // A removed cursor steps one node forward unless it was the end or the end is gone, in
            // which case iteration stops.
            this.cursor = cursor != end && end != null ? this.nextNode(cursor) : null;
        }
    }

    public final LinkedNode nextNode(LinkedNode n) {
        switch (this.direction) {
            case 0:
                return n.next;
            default:
                return n.previous;
        }
    }

    @Override
    public final boolean hasNext() {
        return this.cursor != null;
    }

    @Override
    public final Object next() {
        LinkedNode current = this.cursor;
        LinkedNode end = this.end;
        // Returns the cursor and advances it; once the end node has been returned, the cursor
        // becomes null, so hasNext is false.
        this.cursor = current == end || end == null ? null : this.nextNode(this.cursor);
        return current;
    }
}
