// Stand-in for gms BaseGmsClient.zzd (IGmsCallbacks.Stub): the binder handed to the service broker.
package unnamed;

public abstract class BrokerCallbacks extends BinderStub {
}
