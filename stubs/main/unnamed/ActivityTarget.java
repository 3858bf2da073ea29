// Stand-in for an unidentified gms type (a DispatchRunnable constructor parameter).
package unnamed;

public interface ActivityTarget {
}
