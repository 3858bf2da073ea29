/*
 * Doubly linked list of key/value nodes with head and tail ends and a size count. Each call to
 * iterator registers the new iterator in a weak map. This lets removeNode tell every live iterator
 * about a node before unlinking it, while unused iterators drop out of the map. Equality, hashing
 * and toString walk the entries through iterator(), so each of them registers an iterator too.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class IterableMap implements Iterable {
    public LinkedNode head;
    /**
     * Weak keys let iterators be collected once the caller drops them. Only the keys are read.
     */
    public final WeakHashMap iterators = new WeakHashMap();
    public int size = 0;
    public LinkedNode tail;

    /**
     * Linear search from head that calls each node key's equals, so node keys must be non-null.
     * Returns null when the key is absent or the list is empty.
     */
    public LinkedNode findNode(Object key) {
        LinkedNode linkedNode = this.head;
        while (linkedNode != null && !linkedNode.key.equals(key)) {
            linkedNode = linkedNode.next;
        }
        return linkedNode;
    }

    public Object removeNode(Object key) {
        LinkedNode linkedNodeFindNode = findNode(key);
        if (linkedNodeFindNode == null) {
            // Null is returned both for a missing key and for a node whose value is null.
            return null;
        }
        this.size--;
        WeakHashMap weakHashMap = this.iterators;
        if (!weakHashMap.isEmpty()) {
            // Let live iterators step past the node before it is unlinked
            Iterator it = weakHashMap.keySet().iterator();
            while (it.hasNext()) {
                ((IteratorListener) it.next()).onNodeRemoved(linkedNodeFindNode);
            }
        }
        // A missing previous node means the removed node was head, and a missing next means it was
        // tail. Removing the only node leaves both head and tail null.
        LinkedNode linkedNode = linkedNodeFindNode.previous;
        LinkedNode linkedNode2 = linkedNodeFindNode.next;
        if (linkedNode != null) {
            linkedNode.next = linkedNode2;
        } else {
            this.head = linkedNode2;
        }
        LinkedNode linkedNode3 = linkedNodeFindNode.next;
        if (linkedNode3 != null) {
            linkedNode3.previous = linkedNode;
        } else {
            this.tail = linkedNode;
        }
        // Clearing the links keeps the removed node from pointing back into the list.
        linkedNodeFindNode.next = null;
        linkedNodeFindNode.previous = null;
        return linkedNodeFindNode.value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IterableMap)) {
            return false;
        }
        IterableMap iterableMap = (IterableMap) obj;
        // Size is a quick reject. The loop then compares entries pairwise in list order, so the
        // same entries in a different order are unequal.
        if (this.size != iterableMap.size) {
            return false;
        }
        Iterator itIterator = iterator();
        Iterator itIterator2 = iterableMap.iterator();
        NodeIterator nodeIterator;
        while (true) {
            nodeIterator = (NodeIterator) itIterator;
            if (!nodeIterator.hasNext() || !((NodeIterator) itIterator2).hasNext()) {
                break;
            }
            Map.Entry entry = (Map.Entry) nodeIterator.next();
            Object next = itIterator2.next();
            if ((entry == null && next != null) || (entry != null && !entry.equals(next))) {
                return false;
            }
        }
        // Entries left on either side mean the two lists have different lengths.
        return (nodeIterator.hasNext() || itIterator2.hasNext()) ? false : true;
    }

    @Override
    public final int hashCode() {
        Iterator itIterator = iterator();
        int iHashCode = 0;
        while (((NodeIterator) itIterator).hasNext()) {
            // A sum of entry hashes, so order does not matter. An empty list hashes to 0.
            iHashCode += ((Map.Entry) itIterator.next()).hashCode();
        }
        return iHashCode;
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        NodeIterator nodeIterator = new NodeIterator(this.head, this.tail, (byte) 0);
        // Registering the iterator lets removeNode notify it while it is still referenced.
        this.iterators.put(nodeIterator, Boolean.FALSE);
        return nodeIterator;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("[");
        Iterator itIterator = iterator();
        while (true) {
            NodeIterator nodeIterator = (NodeIterator) itIterator;
            if (!nodeIterator.hasNext()) {
                sb.append("]");
                return sb.toString();
            }
            sb.append(((Map.Entry) nodeIterator.next()).toString());
            // A separator is added only when another entry follows, so two entries give "[e1, e2]"
            // and none give "[]".
            if (nodeIterator.hasNext()) {
                sb.append(", ");
            }
        }
    }
}
