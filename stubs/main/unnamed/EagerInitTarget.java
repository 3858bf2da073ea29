// Stand-in for the unidentified class that StaticInitHolder creates once.
package unnamed;

public final class EagerInitTarget {
}
