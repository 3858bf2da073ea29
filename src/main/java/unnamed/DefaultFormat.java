package unnamed;

/**
 * Settings.DEFAULT_FORMAT: a Logger; nothing reads its members. The type byte is read by nothing.
 */
public final class DefaultFormat extends Logger {

    /**
     * Does nothing; an instance differs from a plain Logger only by its type.
     */
    public DefaultFormat(byte type) {
    }
}
