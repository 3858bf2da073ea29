package unnamed;

/**
 * Whether a write supersedes the stored document, and the base revision it carries.
 */
public final class WriteDecision {
    public final boolean accepted;
    /**
     * Base revision carried by the write, kept whether or not it was accepted.
     */
    public final String rev;

    public WriteDecision(boolean accepted, String rev) {
        this.accepted = accepted;
        this.rev = rev;
    }
}
