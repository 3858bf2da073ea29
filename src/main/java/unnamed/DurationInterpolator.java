/*
 * Maps animation progress to an output that rises by 1/segmentCount for each completed segment and
 * adds time/totalDuration within the current one.
 */
package unnamed;

import android.animation.TimeInterpolator;

public final class DurationInterpolator implements TimeInterpolator {
    public int segmentCount;
    public int[] durations;
    public int totalDuration;

    @Override
    public final float getInterpolation(float fraction) {
        // With durations {100, 300}, total 400 and fraction 0.5, time is 200; the first segment
        // passes leaving 100, i is 1, and the result is 1/2 + 100/400 = 0.75.
        int time = (int) (fraction * this.totalDuration + 0.5f);
        int count = this.segmentCount;
        int[] durs = this.durations;
        int i = 0;
        while (i < count) {
            int segmentDuration = durs[i];
            if (time >= segmentDuration) {
                time -= segmentDuration;
                i++;
            } else {
                break;
            }
        }
        float result = (float) i / count;
        if (i < count) {
            result += (float) time / this.totalDuration;
        }
        return result;
    }
}
