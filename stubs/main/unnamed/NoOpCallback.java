// Stand-in for okhttp's default Http2Connection.Listener: no members are called.
package unnamed;

public final class NoOpCallback extends BaseEventListener {
}
