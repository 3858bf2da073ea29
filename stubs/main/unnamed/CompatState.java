// Stand-in for emoji2-views-helper's EmojiTextWatcher: its state and the text processing on enabling.
package unnamed;

import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat.InitCallback;

public final class CompatState {
    public boolean enabled;
    public InitCallback initCallback;
    public EditText editText;

    /**
     * Empty here; emoji2 processes the text once loaded.
     */
    public static void processText(EditText editText, int loadState) {
    }
}
