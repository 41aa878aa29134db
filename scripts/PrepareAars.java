/*
 * Gets Android library archives ready for an aapt (v1) build. Each archive is extracted into its
 * own directory. The resource XML in those directories is then rewritten in place using regular
 * expressions. Finally, the compiled classes are copied into one class tree for each set. Main and
 * test archives go through these steps separately, so a macro defined in a main archive is not
 * visible when test resources are expanded.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Run by scripts/aapt.sh as `java scripts/PrepareAars.java BUILD_DIR` (JDK single-file launch).
 *
 * 1. Unpacks BUILD_DIR/aar/main-files/*.aar into BUILD_DIR/aar/main/NAME/ and
 *    BUILD_DIR/aar/test-files/*.aar into BUILD_DIR/aar/test/NAME/.
 * 2. Rewrites the AARs' resource XML from aapt2-only syntax into what aapt (v1) reads:
 *    - <id name="x"/>                         -> <item type="id" name="x"/>
 *    - <macro name="m">v</macro>              -> removed; every @macro/m replaced by v
 *    - <attr format=".." name="android:x"/>    -> <attr name="android:x"/> (no redefinition of framework attrs)
 *    - <dimen name="d">30%</dimen>            -> <item name="d" type="dimen">30%</item>
 *    - layouts: ="@id/x"                       -> ="@+id/x" (aapt1 wants ids defined before use)
 * 3. Copies the classes of every classes.jar and libs/*.jar into BUILD_DIR/classes (main AARs)
 *    or BUILD_DIR/test-classes (test AARs).
 */
public class PrepareAars {
    /**
     * Matches only the self-closing form where name is the only attribute, so an id tag with other
     * attributes or a closing tag stays unchanged.
     */
    static final Pattern ID = Pattern.compile("<id name=\"([^\"]+)\"\\s*/>");
    /**
     * The leading whitespace part also removes the indentation and line break before a definition,
     * so no blank line is left behind. With DOTALL, the lazy body can span lines but stops at the
     * first closing macro tag.
     */
    static final Pattern MACRO_DEF = Pattern.compile("\\s*<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    /**
     * The two patterns cover both attribute orders. Only the format attribute is dropped, and the
     * rest of the tag is kept. Attrs without the android: prefix keep their format.
     */
    static final Pattern ATTR_FMT1 = Pattern.compile("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"");
    static final Pattern ATTR_FMT2 = Pattern.compile("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"");
    /**
     * The value must end in % and contain no '<', so a plain value such as 16dp is left as a
     * dimen.
     */
    static final Pattern PCT_DIMEN = Pattern.compile("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>");

    public static void main(String[] args) throws IOException {
        Path out = Paths.get(args[0]);
        List<Path> main = unpack(out.resolve("aar/main-files"), out.resolve("aar/main"));
        List<Path> test = unpack(out.resolve("aar/test-files"), out.resolve("aar/test"));
        // The fix and extract steps both read the directories that unpack returned, so unpacking
        // must come first. Each fixResources call builds its own macro map.
        fixResources(main);
        fixResources(test);
        // Counts every entry written, so .kotlin_module files are included, and a path overwritten
        // by a later jar is counted again.
        int n = extractClasses(main, out.resolve("classes")) + extractClasses(test, out.resolve("test-classes"));
        System.out.println("PrepareAars: " + main.size() + " main AARs, " + test.size() + " test AARs, " + n + " class files");
    }

    static List<Path> unpack(Path files, Path dest) throws IOException {
        // The destination is wiped first, so folders of archives that have since disappeared are
        // removed. A missing input folder still leaves an empty destination and gives an empty
        // list.
        deleteTree(dest);
        Files.createDirectories(dest);
        List<Path> dirs = new ArrayList<>();
        if (!Files.isDirectory(files)) return dirs;
        try (Stream<Path> s = Files.list(files)) {
            for (Path aar : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".aar")).sorted()::iterator) {
                String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
                Path dir = dest.resolve(name);
                unzip(Files.newInputStream(aar), dir, null);
                dirs.add(dir);
            }
        }
        return dirs;
    }

    /** Unzips; if filter is set, only entries ending in .class (and META-INF/*.kotlin_module). */
    static int unzip(InputStream in, Path dest, String onlyClasses) throws IOException {
        int n = 0;
        try (ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                String name = e.getName();
                if (onlyClasses != null && !(name.endsWith(".class") || name.endsWith(".kotlin_module"))) continue;
                // Normalizing before the prefix check rejects an entry such as ../x, which would
                // land outside dest, with an IOException.
                Path p = dest.resolve(name).normalize();
                if (!p.startsWith(dest)) throw new IOException("bad zip entry " + name);
                Files.createDirectories(p.getParent());
                // Copies only the current entry, because the zip stream stops at each entry
                // boundary. A file already written, such as the same class from an earlier jar, is
                // overwritten.
                Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
                n++;
            }
        }
        return n;
    }

    static int extractClasses(List<Path> aars, Path dest) throws IOException {
        Files.createDirectories(dest);
        int n = 0;
        for (Path dir : aars) {
            List<Path> jars = new ArrayList<>();
            if (Files.isRegularFile(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            Path libs = dir.resolve("libs");
            // classes.jar is copied first, then the libs jars in listing order. This order decides
            // which copy of a duplicated class remains.
            if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
            for (Path j : jars) n += unzip(Files.newInputStream(j), dest, "classes");
        }
        return n;
    }

    static void fixResources(List<Path> aars) throws IOException {
        List<Path> xml = new ArrayList<>();
        for (Path dir : aars) {
            Path res = dir.resolve("res");
            if (!Files.isDirectory(res)) continue;
            try (Stream<Path> s = Files.walk(res)) { s.filter(p -> p.toString().endsWith(".xml")).forEach(xml::add); }
        }
        Map<String, String> macros = new HashMap<>();
        for (Path p : xml) {
            // Definitions are read only from values folders, including qualified ones such as
            // values-v21. All files are read before any is rewritten, so a macro used in one file
            // and defined in another still resolves. A name defined twice keeps the last value
            // read.
            if (!p.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = MACRO_DEF.matcher(read(p));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path p : xml) {
            String s = read(p), o = s;
            s = ID.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
            s = MACRO_DEF.matcher(s).replaceAll("");
            s = expandMacros(s, macros);
            s = ATTR_FMT1.matcher(s).replaceAll("<attr name=\"$1\"");
            s = ATTR_FMT2.matcher(s).replaceAll("<attr name=\"$1\"");
            s = PCT_DIMEN.matcher(s).replaceAll("<item name=\"$1\" type=\"dimen\">$2</item>");
            // This is a plain text replacement, so it changes every attribute value starting with
            // @id/ in a layout, not only android:id.
            if (p.getParent().getFileName().toString().startsWith("layout")) s = s.replace("=\"@id/", "=\"@+id/");
            if (!s.equals(o)) Files.writeString(p, s, StandardCharsets.UTF_8);
        }
    }

    static String expandMacros(String s, Map<String, String> macros) {
        // Each pass replaces every reference once, so a macro whose value refers to another macro
        // needs one more pass. References still present after ten passes, such as macros that
        // refer to each other, stay in the text.
        for (int depth = 0; depth < 10 && s.contains("@macro/"); depth++) {
            Matcher m = MACRO_REF.matcher(s);
            StringBuilder b = new StringBuilder();
            while (m.find()) {
                String v = macros.get(m.group(1));
                if (v == null) throw new IllegalStateException("undefined macro " + m.group(1));
                // quoteReplacement makes $ and backslashes in a value literal, instead of treating
                // them as group references.
                m.appendReplacement(b, Matcher.quoteReplacement(v));
            }
            m.appendTail(b);
            s = b.toString();
        }
        return s;
    }

    static String read(Path p) throws IOException { return Files.readString(p, StandardCharsets.UTF_8); }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order puts each child before its parent, so every directory is already
            // empty when it is deleted.
            for (Path q : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(q);
        }
    }
}
