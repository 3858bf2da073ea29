// Stand-in for the obfuscated androidx.activity.b: b() is ComponentActivity.invalidateMenu.
package androidx.activity;

public class b extends ComponentActivity {
    public void b() {
        invalidateMenu();
    }
}
