package unnamed;

/**
 * A checkpoint row's key; direction is "pull" or "push".
 */
public final class CheckpointKey {
    public final String peer;
    public final String tableName;
    public final String direction;

    /**
     * direction is not checked against "pull" or "push" here.
     */
    public CheckpointKey(String peer, String tableName, String direction) {
        this.peer = peer;
        this.tableName = tableName;
        this.direction = direction;
    }
}
