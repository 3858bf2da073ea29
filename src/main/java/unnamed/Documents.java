package unnamed;

import androidx.core.util.Preconditions;

import java.util.HashMap;

import org.raltaren.reldatasync.Document;

public class Documents {
    /** The deleted form of a document as pushed: its _id and _rev with _deleted true. */
    public static Document tombstone(Document document) {
        // Only _id, _rev and _deleted are kept; every other field of the document is dropped.
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("_id", document.get("_id"));
        properties.put("_rev", document.get("_rev"));
        properties.put("_deleted", true);
        return new Document(properties);
    }

    public static Object checkNotNull(Object reference, String message) {
        // Throws NullPointerException with message when reference is null, otherwise returns it
        // unchanged.
        return Preconditions.checkNotNull(reference, message);
    }
}
