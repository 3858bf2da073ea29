// Stand-in for an unidentified library singleton that MultiTypeHolder's type-19 constructor reads.
package unnamed;

public final class DefaultSource {
    public static final DefaultSource INSTANCE = new DefaultSource();
}
