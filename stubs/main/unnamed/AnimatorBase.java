// Stand-in for appcompat-resources' AnimatedStateListDrawableCompat.Transition, merged with the gms client telemetry features.
package unnamed;

import com.google.android.gms.common.Feature;

public abstract class AnimatorBase {
    public static final Feature[] FEATURES = {new Feature("CLIENT_TELEMETRY", 1L)};

    public abstract void start();

    public abstract void reverse();

    public abstract void cancel();

    public abstract boolean isReversed();
}
