/*
 * Loads a Typeface for a cache key: a cached one is returned when present; otherwise font entries
 * are fetched for the request and a Typeface is built from them. The result carries either the
 * Typeface or an int status.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.collection.LruCache;
import androidx.core.provider.FontRequest;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TypefaceLoader {
    public static final LruCache fontCache = new LruCache(16);
    public static final ThreadPoolExecutor executor;
    public static final Object lock;
    public static final ArrayMap sharedRequests;

    static {
        WorkerThreadFactory threadFactory = new WorkerThreadFactory();
        LinkedBlockingDeque linkedBlockingDeque = new LinkedBlockingDeque();
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        // Uses at most one worker thread, which may exit after 10 seconds idle because core
        // threads are allowed to time out.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 10000L, timeUnit, linkedBlockingDeque, threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        executor = threadPoolExecutor;
        lock = new Object();
        sharedRequests = new ArrayMap();
    }

    public static TypefaceResult loadFont(String cacheKey, Context context, FontRequest request, int style) {
        LruCache cache = fontCache;
        Typeface typeface = (Typeface) cache.get(cacheKey);
        if (typeface != null) {
            return new TypefaceResult(typeface);
        }
        FlaggedResult fetchResult;
        try {
            fetchResult = Utils.fetchFonts(context, request);
        } catch (PackageManager.NameNotFoundException unused) {
            // Status -1 when the package named in the request is not found.
            return new TypefaceResult(-1);
        }
        FontEntry[] fontEntries = (FontEntry[]) fetchResult.value;
        // 0 means the fonts can be loaded, any other value is the failure status
        int status;
        // Status precedence is -2 when the fetch flag is set, 1 when no entries came back, else
        // the first non-zero entry code with negatives turned into -3; for example, codes [0, 2,
        // -5] give 2.
        if (fetchResult.flag) {
            status = -2;
        } else if (fontEntries == null || fontEntries.length == 0) {
            status = 1;
        } else {
            status = 0;
            for (FontEntry fontEntry : fontEntries) {
                int resultCode = fontEntry.resultCode;
                if (resultCode != 0) {
                    status = resultCode < 0 ? -3 : resultCode;
                    break;
                }
            }
        }
        if (status != 0) {
            return new TypefaceResult(status);
        }
        Typeface loaded = TypefaceProvider.impl.createFromFontEntries(context, fontEntries, style);
        // Only successful builds are cached; a null Typeface gives -3, and the next call fetches
        // again.
        if (loaded != null) {
            cache.put(cacheKey, loaded);
            return new TypefaceResult(loaded);
        }
        return new TypefaceResult(-3);
    }
}
