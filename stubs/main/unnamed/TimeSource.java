// Stand-in for an unidentified library clock: only its default instance is read.
package unnamed;

public final class TimeSource {
    public static final TimeSource DEFAULT = new TimeSource();
}
