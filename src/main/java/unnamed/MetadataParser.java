package unnamed;

import com.google.android.gms.common.internal.Preconditions;

import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.concurrent.TimeUnit;

public class MetadataParser {
    /**
     * Called by the watchdog with WatchdogTimeout.lock held. Returns the timed-out node after
     * removing it from the queue, head when the queue stayed empty for the idle time, or null
     * when the caller should look again.
     */
    public static WatchdogTimeout awaitTimeout() throws InterruptedException {
        WatchdogTimeout node = WatchdogTimeout.head.next;
        if (node == null) {
            long startNanos = System.nanoTime();
            WatchdogTimeout.condition.await(WatchdogTimeout.IDLE_MILLIS, TimeUnit.MILLISECONDS);
            // The head is returned only if the queue is still empty and the whole idle time has
            // passed. An early or spurious wakeup gives null.
            return WatchdogTimeout.head.next == null && System.nanoTime() - startNanos >= WatchdogTimeout.IDLE_NANOS ? WatchdogTimeout.head : null;
        }
        // A positive wait means the first deadline is still ahead. The null after waiting makes
        // the caller look again, since the queue may have changed.
        long waitNanos = node.deadline - System.nanoTime();
        if (waitNanos > 0L) {
            WatchdogTimeout.condition.await(waitNanos, TimeUnit.NANOSECONDS);
            return null;
        }
        // Only the first node's deadline is checked, so later nodes wait until it is removed.
        WatchdogTimeout.head.next = node.next;
        node.next = null;
        return node;
    }

    public static void logTask(NamedTask task, TaskOwner owner, String message) {
        TaskQueue.LOGGER.fine(owner + " " + String.format("%-22s", message) + ": " + task);
    }

    public static Object checkNotNull(Object reference, String message) {
        return Preconditions.checkNotNull(reference, message);
    }

    /** The root table of the emoji metadata flat buffer (emoji2's MetadataList root). */
    public static RootTable parse(MappedByteBuffer buffer) {
        // FlatBuffers are little-endian, while a ByteBuffer starts big-endian.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        RootTable root = new RootTable();
        root.byteBuffer = buffer;
        // The int at the position is the root's offset from there: position 0 holding 12 puts the
        // root at 12.
        root.bufferOffset = buffer.getInt(buffer.position()) + buffer.position();
        // The table starts with a signed offset back to its vtable: a root at 12 holding 8 puts
        // the vtable at 4.
        root.tablePosition = root.bufferOffset - buffer.getInt(root.bufferOffset);
        root.vtableLength = buffer.getShort(root.tablePosition);
        return root;
    }
}
