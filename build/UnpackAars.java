/*
 * Unpacks every AAR named in target/aars.txt into its own folder under target/aars, then extracts
 * the jars inside it onto a class-path folder. While looping it collects two lists: each AAR's
 * non-empty res folder, and the manifest package of each AAR that has a non-empty R.txt. Both
 * lists feed one aapt run, so the loop must finish before aapt starts. After aapt succeeds, it
 * deletes one generated file and writes the properties file with absolute paths to the manifest
 * and the resource package.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step (run by exec-maven-plugin): Maven puts no AAR on a class path, so this unpacks each AAR listed in
 * target/aars.txt, copies its classes onto the class path (target/classes; androidx.test ones to target/test-aars),
 * runs Debian's aapt over src/main/res and every AAR's res to make R and target/resources.ap_, and writes the
 * test_config.properties through which Robolectric finds the app's manifest and resources.
 * Usage: java build/UnpackAars.java PROJECT_DIR FRAMEWORK_RES_APK
 */
public class UnpackAars {
    public static void main(String[] args) throws Exception {
        // args[0] is made absolute, so every path passed to aapt and stored in the properties file
        // is absolute.
        Path base = Paths.get(args[0]).toAbsolutePath(), target = base.resolve("target");
        // trim drops a trailing newline, so the last entry splits cleanly; a blank entry is
        // skipped below.
        String list = new String(Files.readAllBytes(target.resolve("aars.txt"))).trim();
        List<String> res = new ArrayList<>(), packages = new ArrayList<>();
        for (String aar : list.split(File.pathSeparator)) {
            if (aar.isEmpty()) continue;
            Path file = Paths.get(aar);
            // The folder name joins the third parent directory's name with the file name minus
            // ".aar". For example, .../core/core/1.0.0/core-1.0.0.aar becomes
            // aars/core_core-1.0.0.
            Path dir = target.resolve("aars").resolve(file.getParent().getParent().getParent().getFileName()
                    + "_" + file.getFileName().toString().replace(".aar", ""));
            unzip(Files.newInputStream(file), dir);
            // The test uses the platform separator, so any AAR whose path contains androidx/test
            // goes to test-aars, not the main classes.
            Path classes = target.resolve(aar.contains("androidx" + File.separator + "test") ? "test-aars" : "classes");
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
                for (Path j : ds) jars.add(j);
            }
            // All jars unpack into one folder with REPLACE_EXISTING, so a later jar's class
            // overwrites an earlier one of the same name.
            for (Path j : jars) unzip(Files.newInputStream(j), classes);
            Path resDir = dir.resolve("res");
            // A res folder with no entries is left out, so aapt gets no empty -S folder.
            if (Files.isDirectory(resDir) && resDir.toFile().list().length > 0) res.add(resDir.toString());
            Path rTxt = dir.resolve("R.txt");
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                // Reading the manifest assumes that an AAR with an R.txt also ships an
                // AndroidManifest.xml; a package already in the list is not added twice.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), "UTF-8"));
                if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
            }
        }
        Path gen = target.resolve("generated-sources/r"), apk = target.resolve("resources.ap_");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Files.createDirectories(gen);
        // -m writes R under package folders inside -J, --extra-packages emits an R for each
        // library package, and --auto-add-overlay lets the library -S folders add resources the
        // app lacks.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-I", args[1], "-J", gen.toString(),
                "-F", apk.toString(), "--extra-packages", String.join(":", packages), "-S", base.resolve("src/main/res").toString()));
        for (String r : res) { cmd.add("-S"); cmd.add(r); }
        // inheritIO sends aapt's output to the build log, and waitFor blocks until it exits; any
        // non-zero code stops the build.
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
        // com.alvivio.Manifest is part of the sources already
        Files.deleteIfExists(gen.resolve("com/alvivio/Manifest.java"));
        Path config = target.resolve("generated-test-resources/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Properties p = new Properties();
        p.setProperty("android_merged_manifest", manifest.toString());
        p.setProperty("android_resource_apk", apk.toString());
        p.setProperty("android_custom_package", "com.alvivio");
        // Properties.store escapes the values, so paths with backslashes or colons read back
        // unchanged.
        try (OutputStream out = Files.newOutputStream(config)) { p.store(out, null); }
    }

    /**
     * Closing the ZipInputStream also closes the stream passed in, so callers can pass a freshly
     * opened stream.
     */
    static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                // Parent folders are made for each file because an archive may list a file without
                // its directory entry.
                Files.createDirectories(out.getParent());
                // Files.copy reads only up to the end of the current entry, so the loop can
                // continue with the next one.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
