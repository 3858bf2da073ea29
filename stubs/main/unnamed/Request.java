// Stand-in for a parameter type of okhttp's Http2Connection.Listener as BaseEventListener writes it: no members are called.
package unnamed;

public abstract class Request {
}
