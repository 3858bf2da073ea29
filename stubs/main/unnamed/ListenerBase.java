// Stand-in for gms common.internal.service.zai: the IClientTelemetryService proxy.
package unnamed;

import android.os.IBinder;

public final class ListenerBase extends BinderInterface {
    public ListenerBase(IBinder binder, String descriptor) {
        super(binder, descriptor);
    }
}
