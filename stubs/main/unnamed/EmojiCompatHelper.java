// Stand-in for emoji2's EmojiCompat.CompatInternal19: holds the loaded metadata repo.
package unnamed;

public final class EmojiCompatHelper {
    public Object metadataRepo;
}
