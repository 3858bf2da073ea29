package unnamed;

import java.util.HashMap;

import org.raltaren.reldatasync.Document;

/**
 * Writes one pulled document to its local table.
 */
public interface DocumentHandler {
    /**
     * @return 1 inserted, 2 upserted, 3 deleted, 4 nothing to delete, 5 parent missing (not recorded)
     */
    int apply(String syncId, Document document, boolean deleted, HashMap cache);
}
