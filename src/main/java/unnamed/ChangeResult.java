/*
 * Immutable holder whose id, rejection type and accepted flag are set once by the constructor and
 * never change.
 */
package unnamed;

/**
 * The server's answer for one pushed document.
 */
public final class ChangeResult {
    public final String id;
    public final String rejectionType;
    public final boolean accepted;

    public ChangeResult(String id, String rejectionType, boolean accepted) {
        this.id = id;
        this.rejectionType = rejectionType;
        this.accepted = accepted;
    }
}
