// Stand-in for okhttp's ConscryptPlatform.isSupported as the field ConscryptSocketProvider reads.
package unnamed;

public abstract class Platform {
    public static boolean conscryptAvailable;
}
