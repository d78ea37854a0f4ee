/*
 * Prepares Android classes and resources for tests. Each AAR in the second argument is unpacked:
 * its jars go into target/classes or target/test-classes, and its resources, rewritten for aapt,
 * go into target/aar/<n>. One aapt run links these with the app's resources into
 * target/resources.ap_ and writes the app's R.java. The nested classes of that R are then made
 * subclassable, so every library package gets an R that extends them.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

// Unpacks AAR classes, links app + AAR resources with aapt, writes R classes and Robolectric's config.
class Aars {
    static Path t = Path.of("target"), gen = t.resolve("generated-sources/r");

    /**
     * Returns the first package attribute in a manifest; if there is none, group throws
     * IllegalStateException and the build stops.
     */
    static String pkg(String xml) {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(xml);
        m.find();
        return m.group(1);
    }

    static void put(InputStream in, Path p) throws IOException {
        Files.createDirectories(p.getParent());
        Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * a[0] is the runtime classpath and a[1] the list of AARs, each split on the path separator;
     * AARs that also appear on a[0] feed classes, the rest feed test-classes.
     */
    public static void main(String[] a) throws Exception {
        List<String> rt = List.of(a[0].split(File.pathSeparator));
        String app = pkg(Files.readString(Path.of("src/main/AndroidManifest.xml")));
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", "src/main/AndroidManifest.xml", "-I", "/usr/share/android-framework-res/framework-res.apk", "-S", "src/main/res",
                "-J", gen.toString(), "-F", "target/resources.ap_"));
        Set<String> pkgs = new TreeSet<>(Set.of("com.adivery.sdk"));
        // Matches an API-level folder qualifier: res/values-v31/ gives 31 and is skipped below,
        // while res/drawable-v21/ is kept.
        Pattern v = Pattern.compile("res/[^/]*-v(\\d+)/");
        int n = 0;
        for (String f : a[1].split(File.pathSeparator)) {
            // Each AAR gets its own numbered root, target/aar/0, target/aar/1 and so on, so
            // same-named resources from different AARs never overwrite each other.
            Path out = t.resolve(rt.contains(f) ? "classes" : "test-classes"), res = t.resolve("aar/" + n++);
            try (ZipFile z = new ZipFile(f)) {
                for (ZipEntry e : Collections.list(z.entries())) {
                    String s = e.getName();
                    Matcher m = v.matcher(s);
                    if (s.equals("AndroidManifest.xml")) pkgs.add(pkg(new String(z.getInputStream(e).readAllBytes())));
                    else if (s.equals("classes.jar") || s.startsWith("libs/") && s.endsWith(".jar")) {
                        ZipInputStream j = new ZipInputStream(z.getInputStream(e));
                        for (ZipEntry c; (c = j.getNextEntry()) != null; )
                            if (!c.isDirectory()) put(j, out.resolve(c.getName()));
                    } else if (s.startsWith("res/") && !e.isDirectory() && !(m.lookingAt() && Integer.parseInt(m.group(1)) > 29)) {
                        if (!s.endsWith(".xml")) put(z.getInputStream(e), res.resolve(s));
                        else {
                            String x = new String(z.getInputStream(e).readAllBytes());
                            // In values files, <id name= becomes an id item, attr redeclarations
                            // of android: names lose their format, and a percent dimen such as 50%
                            // becomes a fraction item; other XML gets @+id/ so aapt creates ids
                            // that a layout only refers to.
                            x = s.startsWith("res/values") ? x.replace("<id name=", "<item type=\"id\" name=")
                                    .replaceAll("(<attr) format=\"[^\"]*\"( name=\"android:)", "$1$2")
                                    .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>")
                                    : x.replace("\"@id/", "\"@+id/");
                            put(new ByteArrayInputStream(x.getBytes()), res.resolve(s));
                        }
                    }
                }
            }
            if (Files.exists(res.resolve("res"))) cmd.addAll(List.of("-S", res.resolve("res").toString()));
        }
        Files.createDirectories(gen);
        // Any aapt failure ends the build with exit code 1 before R files are touched; inheritIO
        // shows aapt's own messages.
        if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) System.exit(1);
        Path r = gen.resolve(app.replace('.', '/') + "/R.java");
        String s = Files.readString(r).replace("static final class", "static class");
        Files.writeString(r, s);
        // For app a.b and nested class string this yields 'public static class string extends
        // a.b.R.string {}', so a library's R.string fields resolve to the app's ids.
        Matcher m = Pattern.compile("static class (\\w+)").matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) b.append("public static class " + m.group(1) + " extends " + app + ".R." + m.group(1) + " {}\n");
        // The app's own package is dropped from the set so the generated copies never overwrite
        // its R.
        pkgs.remove(app);
        for (String p : pkgs)
            Files.writeString(Files.createDirectories(gen.resolve(p.replace('.', '/'))).resolve("R.java"), "package " + p + ";\npublic final class R {\n" + b + "}\n");
        put(new ByteArrayInputStream(("android_merged_manifest=" + Path.of("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_resource_apk=" + Path.of("target/resources.ap_").toAbsolutePath() + "\nandroid_custom_package=" + app + "\n").getBytes()),
                t.resolve("test-classes/com/android/tools/test_config.properties"));
    }
}
