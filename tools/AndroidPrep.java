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
        // Sorting keeps the stamp key and the overwrite order in target/classes the same whatever
        // order the directory listing returns.
        Collections.sort(aars);

        Path classes = target.resolve("classes");
        Files.createDirectories(classes);
        Path stamp = work.resolve("libs.stamp");
        String key = aars.toString();
        // Library work is skipped only when the sorted AAR list matches the one stamped by the
        // last run and androidx classes already sit in target/classes; adding, removing or
        // changing the version of any AAR changes the key and redoes everything.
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
                // A jetified copy is rebuilt when libraries are being redone or when it has gone
                // missing.
                if (!libsDone || !Files.exists(src)) jetify(aar, src);
            }
            Path resOut = work.resolve("res").resolve(name);
            try (ZipFile zip = new ZipFile(src.toFile())) {
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                if (manifest != null) {
                    // Only the first package attribute counts; an AAR with no manifest or no
                    // package gets no R class of its own.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip, manifest));
                    if (m.find()) packages.add(m.group(1));
                }
                boolean hasRes = zip.stream().anyMatch(e -> e.getName().startsWith("res/") && !e.isDirectory());
                if (hasRes) resDirs.add(resOut);
                // Packages and res directories are still collected above on a skipped run, because
                // aapt below needs them every time; only the unpacking is skipped.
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

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path gen = target.resolve("generated-sources/android");
        Path apk = work.resolve("resources.ap_");
        Files.createDirectories(gen);
        // -m puts R.java into package folders under gen. --auto-add-overlay lets library res
        // directories add resources rather than only override them.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkRes.toString(),
                "-J", gen.toString(), "-F", apk.toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // The app's own R comes from its manifest through -J. The LinkedHashSet then drops
        // packages shared by several AARs while keeping first-seen order.
        packages.remove("com.altenex.myfinances");
        cmd.add("--extra-packages");
        // With no library packages this passes an empty list.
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
        // The assets path is written even when src/main/assets does not exist.
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_custom_package=com.altenex.myfinances\n");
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
        // The extra rule goes first in the default rules array. The {0} takes what (.*) captured,
        // so inner classes such as RebindReportingHolder$1 move along with the outer class.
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
            // This copies just the current entry. A class shipped by several AARs ends up as the
            // copy from the last one in sorted order.
            Files.copy(jar, f, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** aapt 1 rejects <id name="x"/> in values XML; <item type="id" name="x"/> is the same. */
    static void writeRes(Path f, String name, InputStream in) throws IOException {
        Files.createDirectories(f.getParent());
        byte[] data = in.readAllBytes();
        // This matches files directly under values and its qualified variants such as values-v21;
        // other resource folders are written unchanged.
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
