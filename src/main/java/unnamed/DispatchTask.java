/*
 * Runs one deferred action chosen by the kind byte against target, which is cast to the type that
 * branch needs, so callers must pair each kind with a matching target. Kind 2 scrolls a view to a
 * group's position and kind 0 invalidates a SyncActivity's options menu. Kind 1 fetches a font
 * through a FontLoader, builds a typeface and a MetadataRepo from the font file, and reports
 * success or any failure to the loader's callback under its lock. Any other kind invalidates a
 * ComponentActivity's menu.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import androidx.activity.ComponentActivity;
import androidx.tracing.Trace;

import java.nio.MappedByteBuffer;

import org.raltaren.android.SyncActivity;
import org.raltaren.android.app.visit.RaltarenAndroid;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run and so fixes which class target must be; a mismatch fails with
     * ClassCastException when the task runs.
     */
    public final byte kind;
    public final Object target;

    public DispatchTask(Object target, byte kind) {

        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind){

            case 2:
                RaltarenAndroid activity = (RaltarenAndroid)this.target;
                // Scrolls vertically only, to the top pixel offset of positionGroup inside the
                // scroll view; x stays at 0.
                activity.scrollView.smoothScrollTo(0, activity.positionGroup.getTop());
                break;

            case 0: {
                ((SyncActivity)this.target).invalidateOptionsMenu();
                break;
            }

            case 1: {
                FontLoader loader = (FontLoader)this.target;
                LoaderCallback callback;

                // Returns before any fetch work when no callback is registered at this moment.
                synchronized(loader.lock) {
                    if (loader.callback == null) {
                        return;
                    }
                }

                try {
                    FontEntry fetchResult = loader.fetchFonts();
                    int result = fetchResult.resultCode;
                    if (result == 2) {
                        synchronized(loader.lock) {
                        }
                    }

                    // Every nonzero code, 2 included, throws; the outer catch turns it into
                    // onFailed, so a code of 1 reports "fetchFonts result is not OK. (1)".
                    if (result != 0) {
                        StringBuilder error = new StringBuilder();
                        error.append("fetchFonts result is not OK. (");
                        error.append(result);
                        error.append(")");
                        throw new RuntimeException(error.toString());
                    } else {
                        MetadataRepo metadataRepo;
                        try {
                            // The nested sections end in finally blocks, so the trace stays
                            // balanced even when opening or parsing throws.
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                            Context context = loader.context;
                            FontEntry[] fontFetchResult = new FontEntry[]{fetchResult};
                            Typeface typeface = TypefaceProvider.impl.createFromFontEntries(context, fontFetchResult, 0);
                            MappedByteBuffer buffer = LoaderCallback.openFile(loader.context, fetchResult.fileName);
                            // A missing buffer or typeface throws, which also ends in onFailed.
                            if (buffer != null && typeface != null) {
                                try {
                                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                                    metadataRepo = new MetadataRepo(typeface, MetadataParser.parse(buffer));
                                } finally {
                                    Trace.endSection();
                                }
                            } else {
                                throw new RuntimeException("Unable to open file.");
                            }
                        } finally {
                            Trace.endSection();
                        }

                        // The callback is read again under the lock because it may have changed
                        // during the load outside it.
                        synchronized(loader.lock) {
                            callback = loader.callback;
                            if (callback != null) {
                                callback.onLoaded(metadataRepo);
                            }
                        }

                        loader.release();
                    }
                } catch (Throwable t) {
                    synchronized(loader.lock) {
                        callback = loader.callback;
                        if (callback != null) {
                            callback.onFailed(t);
                        }
                    }
                    loader.release();
                }
                break;
            }
            // Any kind other than 0, 1 or 2 lands here.
            default:
                ((ComponentActivity)this.target).invalidateMenu();
                break;
        }
    }
}
