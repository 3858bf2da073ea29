// Stand-in for gms BaseGmsClient.ConnectionProgressReportCallbacks, the listener type of Session.setListener.
package unnamed;

public interface SessionListener {
}
