package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.raltaren.reldatasync.Checkpoints;
import org.raltaren.reldatasync.SyncClient;

/**
 * The client and checkpoints of one table pull or push.
 */
public final class SyncSession {
    /** rejection_type values counted as conflicts; a HashSet, so contains(null) is false. */
    public static final Set<String> CONFLICT_TYPES = new HashSet<>(Collections.singletonList("conflict"));

    public final SyncClient client;
    public final Checkpoints checkpoints;

    /**
     * The tables list is not kept.
     */
    public SyncSession(List<TableSync> tables, SyncClient client, Checkpoints checkpoints) {
        this.client = client;
        this.checkpoints = checkpoints;
    }

    /** The smaller of two seqs, where null means none: null and 5 give 5. */
    public static Integer minSeq(Integer a, Integer b) {
        if (a == null) return b;
        if (b == null) return a;
        // When both are set the lower wins, so 3 and 5 give 3. Both null gives null.
        return Math.min(a, b);
    }
}
