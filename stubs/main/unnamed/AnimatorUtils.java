// Stand-in for the library helper that sets an ObjectAnimator's auto-cancel flag.
package unnamed;

import android.animation.ObjectAnimator;

public final class AnimatorUtils {
    public static void setAutoCancel(ObjectAnimator animator, boolean autoCancel) {
        animator.setAutoCancel(autoCancel);
    }
}
