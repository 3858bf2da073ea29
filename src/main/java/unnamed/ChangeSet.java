package unnamed;

import java.util.ArrayList;

import org.raltaren.reldatasync.Document;

/**
 * One page of pulled changes and the server's snapshot seq for the table.
 */
public final class ChangeSet {
    /**
     * The list is kept as passed, not copied, so later changes to it show here.
     */
    public final ArrayList<Document> records;
    public final int total;

    public ChangeSet(ArrayList<Document> records, int total) {
        this.records = records;
        this.total = total;
    }
}
