// Stand-in for the obfuscated androidx.activity.a: e() is ComponentActivity's back-press fallback (Activity.onBackPressed).
package androidx.activity;

public final class a {
    public static void e(ComponentActivity activity) {
        activity.onBackPressed();
    }
}
