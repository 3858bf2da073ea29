/*
 * Reads one entry of a FlatBuffers-style metadata table. getTable follows the root table's vector
 * field (vtable slot 6) to the entry at fieldIndex and points a per-thread TableView at it, and
 * codepointAt and toString read fields through that view. The view is shared by every instance on
 * the same thread, so each accessor re-positions it before reading, and a view obtained from
 * getTable is only valid until the next getTable call on that thread.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class CodepointTable {
    /**
     * One reusable view per thread, created lazily in getTable, so no view is allocated after the
     * first lookup on each thread.
     */
    public static final ThreadLocal localTable = new ThreadLocal();
    public final MetadataRepo table;
    public volatile int cachedTableOffset = 0;
    public final int fieldIndex;

    public CodepointTable(MetadataRepo metadataRepo, int i) {
        this.table = metadataRepo;
        this.fieldIndex = i;
    }

    public final int codepointAt(int index) {
        Table view = getTable();
        // Slot 16 holds the codepoint vector; a vtable offset of 0 means the field is absent, and
        // 0 is returned.
        int offset = view.getVtableOffset(16);
        if (offset != 0) {
            ByteBuffer byteBuffer = view.byteBuffer;
            int fieldPosition = offset + view.bufferOffset;
            // The field holds a relative offset to the vector; adding it to the field position and
            // skipping the 4-byte length word gives element 0, so index 2 reads at that start plus
            // 8. Callers must keep index below the vector length.
            return byteBuffer.getInt((index * 4) + (byteBuffer.getInt(fieldPosition) + fieldPosition + 4));
        }
        return 0;
    }

    // Positions the thread-local view on this entry of the root table's vector.
    public final TableView getTable() {
        ThreadLocal threadLocal = localTable;
        TableView view = (TableView) threadLocal.get();
        if (view == null) {
            view = new TableView();
            threadLocal.set(view);
        }
        Table root = (RootTable) this.table.root;
        int offset = root.getVtableOffset(6);
        if (offset != 0) {
            int i = offset + root.bufferOffset;
            // Each vector element is a 4-byte offset relative to its own position; for example,
            // fieldIndex 3 reads the word at vectorStart + 12 and adds it to that address to reach
            // the entry's table.
            int vectorStart = root.byteBuffer.getInt(i) + i + 4;
            int entry = (this.fieldIndex * 4) + vectorStart;
            int position = root.byteBuffer.getInt(entry) + entry;
            ByteBuffer byteBuffer = root.byteBuffer;
            view.byteBuffer = byteBuffer;
            if (byteBuffer != null) {
                view.bufferOffset = position;
                // A table begins with a signed offset back to its vtable, and the first short of
                // the vtable is the vtable's length in bytes.
                int vtableStart = view.tablePosition = position - byteBuffer.getInt(position);
                view.vtableLength = view.byteBuffer.getShort(vtableStart);
                return view;
            }
            // With no buffer, the view is reset to zero positions.
            view.bufferOffset = 0;
            view.tablePosition = 0;
            view.vtableLength = 0;
        }
        return view;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", id:");
        Table view = getTable();
        // Slot 4 is read as an int and printed in hex after "id:"; if the field is absent, 0 is
        // printed.
        int offset = view.getVtableOffset(4);
        int index = 0;
        sb.append(Integer.toHexString(offset != 0 ? view.byteBuffer.getInt(offset + view.bufferOffset) : 0));
        sb.append(", codepoints:");
        Table view2 = getTable();
        int offset2 = view2.getVtableOffset(16);
        int count;
        if (offset2 != 0) {
            int position = offset2 + view2.bufferOffset;
            // The vector's first word is its length; codepointAt then re-positions the shared view
            // for each element printed.
            int vector = view2.byteBuffer.getInt(position) + position;
            count = view2.byteBuffer.getInt(vector);
        } else {
            count = 0;
        }
        while (index < count) {
            sb.append(Integer.toHexString(codepointAt(index)));
            sb.append(" ");
            index++;
        }
        return sb.toString();
    }
}
