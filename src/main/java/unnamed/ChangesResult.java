package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.raltaren.reldatasync.Document;

public class ChangesResult {
    /** Local changes of a revision store, ordered by _seq. */
    public ArrayList<Document> documents;

    public ChangesResult(List<Document> documents) {
        // Copies the list, so later changes to the caller's list do not show here.
        this.documents = new ArrayList<>(documents);
    }

    /** Headers.newBuilder's form: alternating names and values. */
    public List values;

    /**
     * The kind byte is read by nothing; in this form documents stays null.
     */
    public ChangesResult(byte kind) {
        this.values = new ArrayList();
    }
}
