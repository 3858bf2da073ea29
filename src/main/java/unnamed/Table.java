/*
 * Base for tables read from a ByteBuffer. Building any instance creates the shared TableSupport
 * instance on first use. getVtableOffset reads a short at tablePosition plus the given offset, and
 * returns 0 when the offset is not below vtableLength.
 */
package unnamed;

import java.nio.ByteBuffer;

public abstract class Table {
    public int bufferOffset;
    public ByteBuffer byteBuffer;
    public int tablePosition;
    public int vtableLength;

    public Table() {
        if (TableSupport.BUFFER_INSTANCE == null) {
            TableSupport.BUFFER_INSTANCE = new TableSupport();
        }
    }

    public final int getVtableOffset(int i) {
        if (i < this.vtableLength) {
            return this.byteBuffer.getShort(this.tablePosition + i);
        }
        return 0;
    }
}
