// Stand-in for the trace flags field that emoji2's font loader reads.
package unnamed;

public final class TraceFlags {
    public static int flags;
}
