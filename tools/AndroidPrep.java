/*
 * Build step run by Maven (exec-maven-plugin, generate-sources) with the project's class path:
 * it does what the Android Gradle plugin would do for a plain Maven build.
 *  1. Each AAR on the class path: the ones built on the old support library are rewritten to
 *     androidx by the Jetifier; their classes are unpacked into target/classes (Maven puts no AAR
 *     on a class path) and their res/ is copied for aapt.
 *  2. Debian's aapt links the app's res/ with the libraries' into R classes (the app's and each
 *     library package's) and the resource APK that Robolectric loads.
 *  3. Robolectric's test_config.properties points at that APK and the manifest.
 * Usage: java -cp <class path> tools/AndroidPrep.java <basedir> <build dir> <framework-res.apk> <jetify group prefixes,...>
 * The AARs are those that maven-dependency-plugin copied to target/android/aars (group-artifact-version.aar).
 */

import java.io.*;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AndroidPrep {

    static Path base, target, work;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        Path frameworkRes = Paths.get(args[2]);
        List<String> jetifyParts = Arrays.asList(args[3].split(","));
        work = target.resolve("android");
        Files.createDirectories(work);

        List<Path> aars = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(work.resolve("aars"), "*.aar")) {
            ds.forEach(aars::add);
        }
        Collections.sort(aars);

        Path classes = target.resolve("classes");
        Files.createDirectories(classes);
        Path stamp = work.resolve("libs.stamp");
        String key = aars.toString();
        boolean libsDone = Files.exists(stamp) && Files.readString(stamp).equals(key)
                && Files.exists(classes.resolve("androidx"));
        List<String> packages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        Path jetified = work.resolve("jetified");
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replace(".aar", "");
            Path src = aar;
            if (jetifyParts.stream().anyMatch(name::startsWith)) {
                src = jetified.resolve(name + ".aar");
                if (!libsDone || !Files.exists(src)) jetify(aar, src);
            }
            Path resOut = work.resolve("res").resolve(name);
            try (ZipFile zip = new ZipFile(src.toFile())) {
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                if (manifest != null) {
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip, manifest));
                    if (m.find()) packages.add(m.group(1));
                }
                boolean hasRes = zip.stream().anyMatch(e -> e.getName().startsWith("res/") && !e.isDirectory());
                if (hasRes) resDirs.add(resOut);
                if (libsDone) continue;
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")))
                        unpackJar(zip.getInputStream(e), classes);
                    else if (n.startsWith("res/"))
                        writeRes(resOut.resolve(n.substring(4)), n, zip.getInputStream(e));
                }
            }
        }
        Files.writeString(stamp, key);

        if (Boolean.getBoolean("placeholders")) resDirs.add(placeholders(aars, resDirs));

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path gen = target.resolve("generated-sources/android");
        Path apk = work.resolve("resources.ap_");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkRes.toString(),
                "-J", gen.toString(), "-F", apk.toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        packages.remove("com.altenex.myfinances");
        cmd.add("--extra-packages");
        cmd.add(String.join(":", new LinkedHashSet<>(packages)));
        // aapt lists every library overlay it skips; its output is shown only when it fails
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(output);
            throw new IllegalStateException("aapt failed");
        }

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_custom_package=com.altenex.myfinances\n");
    }

    /**
     * Development aid (-Dplaceholders=true): every resource that the code or the XML names and no
     * res/ folder defines gets a throw-away stand-in, so that the compiler reports the code's own
     * gaps while the resources are still being written. A real build never uses it.
     */
    static Path placeholders(List<Path> aars, List<Path> libRes) throws IOException {
        Set<String> defined = new HashSet<>(), wanted = new TreeSet<>();
        Pattern ref = Pattern.compile("(?<![\\w.])R\\.(\\w+)\\.(\\w+)");
        Pattern xmlRef = Pattern.compile("@\\+?(string|color|dimen|layout|menu|drawable|id|array|style|anim|xml|raw|plurals|integer|bool|mipmap)/([\\w.]+)");
        Pattern def = Pattern.compile("<(?:item type=\"(\\w+)\"|(string-array|integer-array|string|color|dimen|style|integer|bool|plurals|array|attr|declare-styleable))[^>]*?name=\"([\\w.]+)\"");
        List<Path> roots = new ArrayList<>(List.of(base.resolve("src/main/java"), base.resolve("stubs/java"), base.resolve("src/main/res")));
        roots.add(base.resolve("src/main/AndroidManifest.xml"));
        for (Path root : roots) {
            if (!Files.exists(root)) continue;
            try (var files = Files.walk(root)) {
                for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    String n = f.toString();
                    String t = n.matches(".*\\.(java|kt|xml)") ? Files.readString(f) : "";
                    Matcher m = (n.endsWith(".xml") ? xmlRef : ref).matcher(t);
                    while (m.find()) if (!m.group(1).equals("styleable") && !m.group(1).equals("attr")) wanted.add(m.group(1) + "/" + m.group(2).replace('.', '_'));
                    if (n.endsWith(".xml") && n.contains("/res/")) {
                        Matcher d = def.matcher(t);
                        while (d.find()) {
                            String type = d.group(1) != null ? d.group(1) : d.group(2).replace("string-array", "array").replace("integer-array", "array");
                            defined.add(type + "/" + d.group(3).replace('.', '_'));
                        }
                        Matcher ids = Pattern.compile("@\\+id/(\\w+)").matcher(t);
                        while (ids.find()) defined.add("id/" + ids.group(1));
                    }
                    String dir = f.getParent().getFileName().toString().split("-")[0];
                    defined.add(dir + "/" + f.getFileName().toString().replaceFirst("\\..*", ""));
                }
            }
        }
        for (Path aar : aars)
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                ZipEntry r = zip.getEntry("R.txt");
                if (r != null) for (String line : read(zip, r).split("\n")) {
                    String[] w = line.split(" ");
                    if (w.length > 2) defined.add(w[1] + "/" + w[2]);
                }
            }
        wanted.removeAll(defined);
        Path out = work.resolve("placeholder-res");
        deleteTree(out);
        Files.createDirectories(out.resolve("values"));
        StringBuilder values = new StringBuilder("<resources>\n");
        for (String w : wanted) {
            String type = w.substring(0, w.indexOf('/')), name = w.substring(w.indexOf('/') + 1);
            switch (type) {
                case "string": values.append("<string name=\"").append(name).append("\">[").append(name).append("]</string>\n"); break;
                case "color": values.append("<color name=\"").append(name).append("\">#FFFF00FF</color>\n"); break;
                case "dimen": values.append("<dimen name=\"").append(name).append("\">1dp</dimen>\n"); break;
                case "id": values.append("<item type=\"id\" name=\"").append(name).append("\"/>\n"); break;
                case "array": values.append("<string-array name=\"").append(name).append("\"/>\n"); break;
                case "plurals": values.append("<plurals name=\"").append(name).append("\"><item quantity=\"other\">%d</item></plurals>\n"); break;
                case "style": values.append("<style name=\"").append(name).append("\"/>\n"); break;
                case "integer": values.append("<integer name=\"").append(name).append("\">0</integer>\n"); break;
                case "bool": values.append("<bool name=\"").append(name).append("\">false</bool>\n"); break;
                default:
                    String body = switch (type) {
                        case "layout" -> "<FrameLayout xmlns:android=\"http://schemas.android.com/apk/res/android\" android:layout_width=\"match_parent\" android:layout_height=\"match_parent\"/>";
                        case "menu" -> "<menu/>";
                        case "anim" -> "<set/>";
                        case "xml" -> "<PreferenceScreen/>";
                        case "raw" -> "";
                        default -> "<color xmlns:android=\"http://schemas.android.com/apk/res/android\" android:color=\"#FFFF00FF\"/>";
                    };
                    Path f = out.resolve(type).resolve(name + (type.equals("raw") ? ".txt" : ".xml"));
                    Files.createDirectories(f.getParent());
                    Files.writeString(f, body);
            }
        }
        Files.writeString(out.resolve("values/placeholders.xml"), values.append("</resources>\n"));
        System.out.println("PLACEHOLDER RESOURCES IN USE: " + wanted.size() + " (listed in " + out + ")");
        Files.writeString(work.resolve("placeholders.txt"), String.join("\n", wanted) + "\n");
        return out;
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var w = Files.walk(p)) {
            for (Path f : (Iterable<Path>) w.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }

    /** Rewrites an AAR built on the support library to androidx, classes and res alike. */
    static void jetify(Path in, Path out) throws Exception {
        Files.createDirectories(out.getParent());
        Class<?> parser = Class.forName("com.android.tools.build.jetifier.core.config.ConfigParser");
        Object configParser = parser.getField("INSTANCE").get(null);
        Object config = parser.getMethod("loadDefaultConfig").invoke(configParser);
        // multiselect's own class in android.support.v7.widget overrides RecyclerView's package-private
        // methods, so it has to land in RecyclerView's package, not appcompat's like the rest of v7.
        String json = (String) parser.getMethod("writeToString", config.getClass()).invoke(configParser, config);
        json = json.replaceFirst("\"rules\"\\s*:\\s*\\[", "\"rules\": [{\"from\": \"android/support/v7/widget/RebindReportingHolder(.*)\","
                + " \"to\": \"androidx/recyclerview/widget/RebindReportingHolder{0}\"},");
        config = parser.getMethod("parseFromString", String.class).invoke(configParser, json);
        Class<?> processorClass = Class.forName("com.android.tools.build.jetifier.processor.Processor");
        Object companion = processorClass.getField("Companion").get(null);
        Method create = companion.getClass().getMethod("createProcessor3",
                Class.forName("com.android.tools.build.jetifier.core.config.Config"),
                boolean.class, boolean.class, boolean.class, boolean.class, boolean.class, String.class);
        Object processor = create.invoke(companion, config, false, false, true, false, false, null);
        Class<?> mapping = Class.forName("com.android.tools.build.jetifier.processor.FileMapping");
        Object files = Set.of(mapping.getConstructor(File.class, File.class).newInstance(in.toFile(), out.toFile()));
        processorClass.getMethod("transform2", Set.class, boolean.class, boolean.class)
                .invoke(processor, files, true, false);
    }

    static void unpackJar(InputStream in, Path dir) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // Kotlin finds a library's top-level functions through its META-INF/*.kotlin_module
            if (e.isDirectory() || (e.getName().startsWith("META-INF/") && !e.getName().endsWith(".kotlin_module")))
                continue;
            Path f = dir.resolve(e.getName());
            Files.createDirectories(f.getParent());
            Files.copy(jar, f, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** aapt 1 rejects <id name="x"/> in values XML; <item type="id" name="x"/> is the same. */
    static void writeRes(Path f, String name, InputStream in) throws IOException {
        Files.createDirectories(f.getParent());
        byte[] data = in.readAllBytes();
        if (name.matches("res/values[^/]*/.*\\.xml")) {
            String s = new String(data, StandardCharsets.UTF_8);
            data = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                    .getBytes(StandardCharsets.UTF_8);
        }
        Files.write(f, data);
    }

    static String read(ZipFile zip, ZipEntry e) throws IOException {
        try (InputStream in = zip.getInputStream(e)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
