// Stand-in for okio's Timeout.NONE type: no members are called.
package unnamed;

public final class NoTimeout extends Timeout {
}
