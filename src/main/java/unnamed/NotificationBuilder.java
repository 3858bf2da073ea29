package unnamed;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

/**
 * Builds the sync service's notification over the platform's Notification.Builder, from the
 * title, text, icon and flags set on it.
 */
public final class NotificationBuilder {

    /** Longest title or text kept, as NotificationCompat keeps. */
    public static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    public CharSequence contentTitle;
    public CharSequence contentText;
    /** Holds the icon and the flags until build. */
    public final Notification notification = new Notification();

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /**
     * Null passes through unchanged. Text longer than 5120 characters is cut to its first 5120.
     */
    public static CharSequence limitCharSequenceLength(CharSequence text) {
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }

    public Notification build() {
        // Channels exist from Android 8.0 (O) on; the older constructor takes no channel id.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId)
                : new Notification.Builder(context);
        Notification built = builder.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSmallIcon(notification.icon)
                .build();
        // The flags are ORed in after build, so the flags set here join the builder's own flags
        // instead of replacing them.
        built.flags |= notification.flags;
        return built;
    }
}
