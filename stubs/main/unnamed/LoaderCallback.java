// Stand-in for emoji2's MetadataRepoLoaderCallback, merged with TypefaceCompatUtil.mmap and AppCompatResources.getColorStateList.
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.TypefaceCompatUtil;

import java.nio.MappedByteBuffer;

public abstract class LoaderCallback {
    public abstract void onLoaded(MetadataRepo metadataRepo);

    public abstract void onFailed(Throwable throwable);

    public static MappedByteBuffer openFile(Context context, Uri uri) {
        return (MappedByteBuffer) TypefaceCompatUtil.mmap(context, null, uri);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }
}
