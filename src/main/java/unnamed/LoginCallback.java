package unnamed;

/**
 * Target of CallbackTask kind 1 (a successful login): the Settings screen and the server URL
 * logged in to. The type byte and the flag are read by nothing.
 */
public final class LoginCallback {

    public final Object settings;
    public final Object serverUrl;

    /**
     * Only settings and serverUrl are kept, and neither is checked for null.
     */
    public LoginCallback(Object settings, Object serverUrl, byte type, boolean flag) {
        this.settings = settings;
        this.serverUrl = serverUrl;
    }
}
