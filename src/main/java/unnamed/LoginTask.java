package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import org.raltaren.reldatasync.SyncParser;
import org.raltaren.reldatasync.SyncSession;

/**
 * Logs in on a background thread and posts the outcome to the main thread: CallbackTask kind 1
 * with the only tenant ("" when the server names none or several), or kind 2 with the error
 * message. The type byte is read by nothing.
 */
public final class LoginTask implements Runnable {

    public final String serverUrl;
    public final String username;
    public final String password;
    public final LoginCallback loginCallback;
    public final LoginErrorCallback errorCallback;

    public LoginTask(String serverUrl, String username, String password,
                     LoginCallback loginCallback, LoginErrorCallback errorCallback, byte type) {
        this.serverUrl = serverUrl;
        this.username = username;
        this.password = password;
        this.loginCallback = loginCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void run() {
        // Built on the main looper, so posted callbacks run on the UI thread whatever thread runs
        // this.
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            List<String> tenants = SyncParser.parseTenants(new SyncSession(serverUrl).login(username, password));
            // Zero tenants and several tenants both give "", so callers cannot tell the two apart.
            String tenant = tenants.size() == 1 ? tenants.get(0) : "";
            handler.post(new CallbackTask(loginCallback, tenant, (byte) 1));
        } catch (Exception e) {
            handler.post(new CallbackTask(errorCallback, e.getMessage(), (byte) 2));
        }
    }
}
