/*
 * Wraps the input connection of a search text field so emoji are handled as units. The constructor
 * checks whether emoji support has finished loading. If it has, it writes the emoji metadata
 * version and a replaceAll flag of false into the editor's extras, which the keyboard can read.
 * Each delete call first lets EmojiCompat remove whole emoji spans in the field's editable text.
 * It falls back to the wrapped connection only when EmojiCompat reports the delete as not handled.
 */
package unnamed;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.SearchView;

public final class EmojiInputConnection extends InputConnectionWrapper {
  public final SearchView.SearchAutoComplete autoComplete;

  public EmojiInputConnection(SearchView.SearchAutoComplete autoComplete, InputConnection target, EditorInfo outAttrs) {
    super(target, false);
    this.autoComplete = autoComplete;
    // Nothing is published unless the shared instance exists and loading succeeded. Otherwise the
    // extras are left untouched.
    if (EmojiCompat.instance != null) {
      EmojiCompat emojiCompat = EmojiCompat.get();
      if (emojiCompat.getLoadState() == androidx.emoji2.text.EmojiCompat.LOAD_STATE_SUCCEEDED && outAttrs != null) {
        // Creates the bundle when the editor supplied none, so the puts below have a target.
        if (outAttrs.extras == null) {
          outAttrs.extras = new Bundle();
        }
        EmojiCompatHelper helper = emojiCompat.helper;
        BaseBundle extras = outAttrs.extras;
        // Reads the version field from the emoji metadata, 0 if it is absent.
        Table metadataList = (RootTable) ((MetadataRepo) helper.metadataRepo).root;
        // The vtable offset is relative. It is added to bufferOffset to get the absolute position
        // of the int in byteBuffer.
        int offset = metadataList.getVtableOffset(4);
        extras.putInt("android.support.text.emoji.emojiCompat_metadataVersion",
            offset != 0 ? metadataList.byteBuffer.getInt(offset + metadataList.bufferOffset) : 0);
        outAttrs.extras.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
      }
    }
  }

  @Override
  public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
    // Short-circuit: the wrapped connection deletes only when EmojiCompat returns false. The
    // lengths are counted in chars.
    return androidx.emoji2.text.EmojiCompat.handleDeleteSurroundingText(this, autoComplete.getEditableText(), beforeLength, afterLength, false) || super.deleteSurroundingText(beforeLength, afterLength);
  }

  @Override
  public final boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
    // Same as above, but the final true makes EmojiCompat treat the lengths as code points.
    return androidx.emoji2.text.EmojiCompat.handleDeleteSurroundingText(this, autoComplete.getEditableText(), beforeLength, afterLength, true) || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
  }
}
