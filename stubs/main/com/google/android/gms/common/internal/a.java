// Stand-in for the obfuscated gms BaseGmsClient/GmsClient (common.internal.a): the members TelemetryServiceClient and MultiTypeHolder use.
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;

import java.util.Set;

import unnamed.ConnectionListener;
import unnamed.MultiTypeHolder;

public abstract class a {
    /** The scopes (BaseGmsClient's mScopes). */
    public Set w;
    /** The connection-failed listener's holder. */
    public MultiTypeHolder o;

    /**
     * Ignores its arguments, where gms's client keeps context and looper.
     */
    public a(Context context, Looper looper, int serviceId, ConnectionCallbacks connectionCallbacks, ConnectionListener connectionFailedListener, ConnectionListener connectionListener) {
    }

    /** getMinApkVersion */
    public abstract int k();

    /** createServiceInterface */
    public abstract IInterface m(IBinder binder);

    /** getApiFeatures */
    public abstract Feature[] o();

    /** getGetServiceRequestExtraArgs */
    public abstract Bundle p();

    /** getServiceDescriptor */
    public abstract String r();

    /** getStartServiceAction */
    public abstract String s();

    /** getUseDynamicLookup */
    public abstract boolean t();

    /** getRemoteService: binds the service for the account accessor and scopes. */
    public void l(Object accountAccessor, Set scopes) {
    }
}
