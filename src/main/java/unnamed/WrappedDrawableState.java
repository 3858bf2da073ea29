/*
 * Wraps another ConstantState: theme and configuration queries pass straight through, and each
 * newDrawable variant makes a fresh inner drawable from the wrapped state and places it inside a
 * new WrapperDrawable.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class WrappedDrawableState extends Drawable.ConstantState {

    public final Drawable.ConstantState state;

    public WrappedDrawableState(Drawable.ConstantState state) {
        this.state = state;
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public final boolean canApplyTheme() {
        return this.state.canApplyTheme();
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public final int getChangingConfigurations() {
        return this.state.getChangingConfigurations();
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public final Drawable newDrawable() {
        // The wrapper is built empty, then given the inner drawable, whose callback is set to the
        // wrapper's callback field so the inner drawable reports through it.
        WrapperDrawable drawable = new WrapperDrawable(null);
        drawable.wrapped = this.state.newDrawable();
        drawable.wrapped.setCallback(drawable.callback);
        return drawable;
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public final Drawable newDrawable(Resources resources) {
        WrapperDrawable drawable = new WrapperDrawable(null);
        // Same as the no-argument form, but the inner drawable is created against the given
        // resources.
        drawable.wrapped = this.state.newDrawable(resources);
        drawable.wrapped.setCallback(drawable.callback);
        return drawable;
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public final Drawable newDrawable(Resources resources, Resources.Theme theme) {
        WrapperDrawable drawable = new WrapperDrawable(null);
        drawable.wrapped = this.state.newDrawable(resources, theme);
        drawable.wrapped.setCallback(drawable.callback);
        return drawable;
    }
}
