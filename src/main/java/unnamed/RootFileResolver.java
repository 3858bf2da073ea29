package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final
class RootFileResolver {

    public final HashMap  roots;

    public RootFileResolver() {
        super();

        this.roots = new HashMap();
    }

    public final
    File resolve(Uri uri) {
        final String encodedPath = uri.getEncodedPath();

        final int split = encodedPath.indexOf('/', 1);
        final String tag = Uri.decode(encodedPath.substring(1, split));
        final String path = Uri.decode(encodedPath.substring(split + 1));

        final File root = (File) this.roots.get(tag);

        if (root != null) {
            // always sanitize path component
            File file = new File(root, path);

            try {
                file = file.getCanonicalFile();
            } catch (IOException e) {
                LogHelper.warn(file, "Failed to resolve canonical path for ");
                return null;
            }

            // Canonicalizing first resolves .. and symlinks, so this test sees the real location.
            // The root itself or a path below it passes; a sibling whose name only begins with
            // the root's name does not.
            if (!file.getPath().equals(root.getPath()) && !file.getPath().startsWith(root.getPath() + File.separator)) {
                throw new SecurityException("Resolved path jumped beyond configured root");
            }

            return file;
        } else {
            LogHelper.warn(uri, "Unable to find configured root for ");
            return null;
        }
    }

}
