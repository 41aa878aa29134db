package app.imagecache;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class ImageCacheSupport {
    /**
     * Returns "image_cache" placed under the given directory. If the child path were rooted, it
     * would be returned unchanged and file ignored.
     */
    public static File resolveCacheFile(File file) {
        int secondSeparator;
        File file2 = new File("image_cache");
        String filePath = file2.getPath();
        Intrinsics.checkNotNullExpressionValue(filePath, "getPath(...)");
        char c = File.separatorChar;
        // Length of the path's root part; zero means the path is relative.
        int length = 0;
        int firstSeparator = StringsKt.indexOf(filePath, c, 0, false);
        if (firstSeparator == 0) {
            // A single leading separator gives a root length of 1. A leading double separator
            // gives a root that runs through the separator after the second name.
            if (filePath.length() <= 1 || filePath.charAt(1) != c || (secondSeparator = StringsKt.indexOf(filePath, c, 2, false)) < 0) {
                length = 1;
            } else {
                int thirdSeparator = StringsKt.indexOf(filePath, c, secondSeparator + 1, false);
                if (thirdSeparator >= 0) {
                    length = thirdSeparator + 1;
                } else {
                    length = filePath.length();
                }
            }
        } else if (firstSeparator > 0 && filePath.charAt(firstSeparator - 1) == ':') {
            length = firstSeparator + 1;
        } else if (firstSeparator == -1 && StringsKt.endsWith(filePath, ':', false)) {
            length = filePath.length();
        }
        if (length > 0) {
            return file2;
        }
        String fileSeparator = file.toString();
        Intrinsics.checkNotNullExpressionValue(fileSeparator, "toString(...)");
        // For example, "/data/cache" becomes "/data/cache/image_cache". "/data/cache/" avoids a
        // doubled separator, and an empty path yields "image_cache".
        if (fileSeparator.length() == 0 || StringsKt.endsWith(fileSeparator, c, false)) {
            return new File(fileSeparator + file2);
        }
        return new File(fileSeparator + c + file2);
    }
}
