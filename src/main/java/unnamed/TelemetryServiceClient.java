/*
 * Play services client for the client telemetry service, built on the library base class it
 * extends. The constructor passes the context, the looper, the fixed integer 270 and the callbacks
 * up to the base. The overrides supply the interface descriptor, the start action, the feature
 * list, an empty bundle and a fixed integer. The ClientSettings is only null-checked when the
 * bundle is built.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.internal.ClientSettings;

public final class TelemetryServiceClient extends com.google.android.gms.common.internal.a {
    public final ClientSettings clientSettings;

    public TelemetryServiceClient(Context context, Looper looper, ConnectionCallbacks connectionCallbacks, ClientSettings clientSettings, ConnectionListener connectionFailedListener, ConnectionListener connectionListener) {
        super(context, looper, 270, connectionCallbacks, connectionFailedListener, connectionListener);
        this.clientSettings = clientSettings;
    }

    @Override
    public final int k() {
        return 203400000;
    }

    // Wraps the binder in the local telemetry service interface.
    @Override
    public final IInterface m(IBinder iBinder) {
        // A null binder yields null; an in-process object that is already a ListenerBase is
        // returned as is, and otherwise a new ListenerBase wraps the remote binder.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        if (queryLocalInterface instanceof ListenerBase) {
            return (ListenerBase) queryLocalInterface;
        }
        return new ListenerBase(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }

    @Override
    public final Feature[] o() {
        return AnimatorBase.FEATURES;
    }

    @Override
    public final Bundle p() {
        // getClass() only checks that clientSettings is not null; the returned bundle is always
        // empty.
        this.clientSettings.getClass();
        return new Bundle();
    }

    // Service interface descriptor.
    @Override
    public final String r() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    // Action used to start the service.
    @Override
    public final String s() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean t() {
        return true;
    }
}
