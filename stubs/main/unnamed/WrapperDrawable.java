// Stand-in for vectordrawable-animated's AnimatedVectorDrawableCompat: draws through the drawable it wraps.
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public final class WrapperDrawable extends Drawable {
    public Drawable wrapped;
    public Drawable.Callback callback;

    public WrapperDrawable(Object context) {
    }

    /**
     * Uses only the wrapped drawable; the library otherwise draws its own vector.
     */
    @Override
    public void draw(Canvas canvas) {
        wrapped.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        wrapped.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        wrapped.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return wrapped.getOpacity();
    }
}
