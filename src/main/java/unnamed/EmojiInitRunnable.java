/*
 * Runnable whose behaviour is fixed by the constructor used: the no-argument form sets kind 1, so
 * run loads EmojiCompat inside a trace section when an instance exists, while the two-argument
 * form sets kind 0 and its run does nothing.
 */
package unnamed;

import androidx.tracing.Trace;

public final class EmojiInitRunnable implements Runnable {

    public final byte kind;

    public EmojiInitRunnable() {
        super();

        this.kind = 1;
    }

    private
    void doNothing() {
    }

    @Override
    public final
    void run() {
        switch (kind) {
            case 0:
                break;

            default:
                try {
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");

                    if (EmojiCompat.instance != null) {
                        EmojiCompat.get().load();
                    }
                } finally {
                    Trace.endSection();
                }
        }
    }

    public EmojiInitRunnable(MultiTypeHolder feeder, int itemCount) {
        super();

        this.kind = 0;
    }

}
