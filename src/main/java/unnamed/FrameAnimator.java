/*
 * Animates an AnimationDrawable's frames, forwards or backwards, with an ObjectAnimator on its
 * currentIndex property. The constructor copies each frame's duration into a DurationInterpolator
 * in play order, sets the animator's length to the sum of those durations, and installs the
 * interpolator. start, reverse and cancel pass straight through to the animator.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;

public final class FrameAnimator extends AnimatorBase {
    public final boolean reversed;
    public final ObjectAnimator animator;

    public FrameAnimator(AnimationDrawable animationDrawable, boolean reverseFrames, boolean reversed) {
        int i = 0;
        int numberOfFrames = animationDrawable.getNumberOfFrames();
        // With reverseFrames set, the index runs from the last frame down to 0; for example, 5
        // frames animate from 4 to 0.
        int fromFrame = reverseFrames ? numberOfFrames - 1 : 0;
        int toFrame = reverseFrames ? 0 : numberOfFrames - 1;
        DurationInterpolator durationInterpolator = new DurationInterpolator();
        int numberOfFrames2 = animationDrawable.getNumberOfFrames();
        durationInterpolator.segmentCount = numberOfFrames2;
        int totalDuration = 0;
        if (durationInterpolator.durations == null || durationInterpolator.durations.length < numberOfFrames2) {
            durationInterpolator.durations = new int[numberOfFrames2];
        }
        while (i < numberOfFrames2) {
            // In reverse order, slot i reads frame n-1-i; for example, with 3 frames, slot 0 gets
            // frame 2's duration, matching the direction of the index.
            durationInterpolator.durations[i] = animationDrawable.getDuration(reverseFrames ? (numberOfFrames2 - i) - 1 : i);
            totalDuration += durationInterpolator.durations[i];
            i++;
        }
        durationInterpolator.totalDuration = totalDuration;
        ObjectAnimator animator = ObjectAnimator.ofInt(animationDrawable, "currentIndex", new int[]{fromFrame, toFrame});
        AnimatorUtils.setAutoCancel(animator, true);
        animator.setDuration(durationInterpolator.totalDuration);
        animator.setInterpolator(durationInterpolator);
        // reversed is only stored and reported by isReversed; it does not change the animation
        // built above.
        this.reversed = reversed;
        this.animator = animator;
    }

    @Override
    public final void cancel() {
        this.animator.cancel();
    }

    @Override
    public final boolean isReversed() {
        return this.reversed;
    }

    @Override
    public final void reverse() {
        this.animator.reverse();
    }

    @Override
    public final void start() {
        this.animator.start();
    }
}
