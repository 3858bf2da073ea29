package unnamed;

/**
 * Target of CallbackTask's login-error kind: the Settings screen. The type byte is read by nothing.
 */
public final class LoginErrorCallback {

    public final Object settings;

    /**
     * settings is stored as given, with no null check.
     */
    public LoginErrorCallback(Object settings, byte type) {
        this.settings = settings;
    }
}
