// Stand-in for a library drawable with a reversed flag (DispatchRunnable case 3).
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class ReversibleDrawable extends Drawable {
    public abstract void setReversed(boolean reversed);
}
