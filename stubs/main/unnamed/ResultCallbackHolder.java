// Stand-in for gms BaseGmsClient.ConnectionProgressReportCallbacks: the service-binding report.
package unnamed;

public interface ResultCallbackHolder {
    void onEvent(Result result);
}
