/*
 * Dialog click listener tagged with a variant byte that is fixed at construction.
 */
package unnamed;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final byte variant;

    public DialogClickListener(byte variant) {
        this.variant = variant;
    }

    private final void onFirstVariantClick(DialogInterface dialog, int which) {}

    private final void onSecondVariantClick(DialogInterface dialog, int which) {}

    /**
     * Returns without acting, whatever the dialog, button or variant.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
