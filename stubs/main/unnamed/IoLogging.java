// Stand-in for okio's private logger of its JVM sockets.
package unnamed;

public abstract class IoLogging {
    public static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger("okio.Okio");
}
