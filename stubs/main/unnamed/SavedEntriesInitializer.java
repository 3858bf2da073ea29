// Stand-in for the lambda of androidx.lifecycle's SavedStateHandlesProvider that yields its SavedStateHandlesVM.
package unnamed;

import kotlin.jvm.functions.Function0;

import org.raltaren.android.SyncActivity;

public final class SavedEntriesInitializer implements Function0 {
    public SavedEntriesInitializer(SyncActivity owner, byte kind) {
    }

    @Override
    public Object invoke() {
        throw new UnsupportedOperationException();
    }
}
