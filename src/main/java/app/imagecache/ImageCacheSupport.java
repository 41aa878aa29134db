/*
 * Builds the path of an "image_cache" entry under a given directory. It first measures the root
 * prefix of the child name. A child that has no root is joined onto the directory's path with a
 * single separator between them. For example, "/data/files" and "/data/files/" both give
 * "/data/files/image_cache", and an empty directory path gives "image_cache".
 */
package app.imagecache;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class ImageCacheSupport {
    public static File resolveCacheFile(File file) {
        int secondSeparator;
        File child = new File("image_cache");
        String filePath = child.getPath();
        Intrinsics.checkNotNullExpressionValue(filePath, "getPath(...)");
        char separator = File.separatorChar;
        // Length of the path's root part; zero means the path is relative.
        int rootLength = 0;
        int firstSeparator = StringsKt.indexOf(filePath, separator, 0, false);
        // A leading separator marks a root. A doubled leading separator followed by more names is
        // a network-style root that runs through the third separator: "//host/share/x" gives
        // secondSeparator 6, thirdSeparator 12 and rootLength 13.
        if (firstSeparator == 0) {
            if (filePath.length() <= 1 || filePath.charAt(1) != separator || (secondSeparator = StringsKt.indexOf(filePath, separator, 2, false)) < 0) {
                rootLength = 1;
            } else {
                int thirdSeparator = StringsKt.indexOf(filePath, separator, secondSeparator + 1, false);
                if (thirdSeparator >= 0) {
                    rootLength = thirdSeparator + 1;
                } else {
                    rootLength = filePath.length();
                }
            }
        } else if (firstSeparator > 0 && filePath.charAt(firstSeparator - 1) == ':') {
            rootLength = firstSeparator + 1;
        } else if (firstSeparator == -1 && StringsKt.endsWith(filePath, ':', false)) {
            rootLength = filePath.length();
        }
        // The fixed name "image_cache" has no separator and no trailing colon, so rootLength stays
        // zero and the join below produces the result.
        if (rootLength > 0) {
            return child;
        }
        String dirPath = file.toString();
        Intrinsics.checkNotNullExpressionValue(dirPath, "toString(...)");
        // No separator is added when the directory path is empty or already ends in one, so the
        // joined path never starts with or doubles a separator.
        if (dirPath.length() == 0 || StringsKt.endsWith(dirPath, separator, false)) {
            return new File(dirPath + child);
        }
        return new File(dirPath + separator + child);
    }
}
