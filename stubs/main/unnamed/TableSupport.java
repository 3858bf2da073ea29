// Stand-in for the flatbuffer support instance (Utf8 default) that Table creates, merged with kotlin's UNINITIALIZED_VALUE that SafeLazy compares with.
package unnamed;

public final class TableSupport {
    public static final TableSupport UNINITIALIZED = new TableSupport();
    public static TableSupport BUFFER_INSTANCE;
}
