/*
 * Base for binder-backed interfaces: stores a binder and its descriptor string, and returns that
 * same binder from asBinder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class BinderInterface implements IInterface {
  public final IBinder binder;
  public final String descriptor;

  public BinderInterface(IBinder binder, String descriptor) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  @Override
  public final IBinder asBinder() {
    return this.binder;
  }
}
