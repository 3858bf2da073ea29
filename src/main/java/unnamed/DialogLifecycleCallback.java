/*
 * Abstract base that combines a Play services LifecycleCallback bound to a LifecycleFragment with
 * a dialog cancel listener, leaving onCancel to subclasses.
 */
package unnamed;

import android.content.DialogInterface;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.LifecycleFragment;

public abstract class DialogLifecycleCallback extends LifecycleCallback implements DialogInterface.OnCancelListener {
    public DialogLifecycleCallback(LifecycleFragment fragment) { super(fragment); }

}
