// Stand-in for the gms GoogleApiManager client connection: its Api.Client and disconnect dispatch.
package unnamed;

public abstract class ConnectionListener {
    public Session client;

    public abstract void dispatchDisconnect();
}
