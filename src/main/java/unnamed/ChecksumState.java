package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The running SHA-256 of a table's "_id TAB _rev" rows; the server joins its rows the same way.
 */
public final class ChecksumState {
    public static final byte[] SEPARATOR = "\n".getBytes(StandardCharsets.UTF_8);

    public final MessageDigest digest;
    public boolean first = true;
    public String hex = null;

    /**
     * Every Java platform must provide SHA-256, so this throw is not expected in practice.
     */
    public ChecksumState() throws NoSuchAlgorithmException {
        this.digest = MessageDigest.getInstance("SHA-256");
    }
}
