package unnamed;

import org.raltaren.reldatasync.Document;

/**
 * Builds the document to push from a local sync document; null means do not send it.
 */
public interface Startup {
    /**
     * A null return leaves the document unsent; otherwise the returned document is pushed.
     */
    Document map(Document document);
}
