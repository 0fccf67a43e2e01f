/*
 * Prepares Android resources and library classes for a build that runs plain aapt. It writes
 * Robolectric's test_config.properties, then compares a stamp of its inputs with the previous one
 * and stops early when nothing changed. Otherwise it unpacks every AAR and copies the AAR classes,
 * rewrites library resource files (ids, duplicate attr definitions), and runs aapt once over the
 * app and runtime-library resources. It then generates an R class for each library package from
 * the merged R.txt. The stamp is written last, so a run that fails midway is redone in full next
 * time.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/** Build step: unpacks the AARs (classes, libs), runs aapt over the resources, writes the R classes
 * and Robolectric's test_config.properties. Args: target dir, res dir, manifest, app package. */
public class Aar {
    /**
     * ATTR puts an attr tag's attributes in group 1 and, when the tag is not self-closing, its
     * body in group 3. STYL spans a whole declare-styleable block, which tells nested attr
     * references apart from top-level ones.
     */
    static final Pattern ATTR = Pattern.compile("<attr\\s([^>]*?)(/>|>(.*?)</attr>)", Pattern.DOTALL), NOM = Pattern.compile("name=\"([^\"]+)\""),
            STYL = Pattern.compile("<declare-styleable.*?</declare-styleable>", Pattern.DOTALL);
    /**
     * Counter prefixed to each unpacked AAR directory, so that AARs with the same file name stay
     * apart.
     */
    static int n;

    public static void main(String[] a) throws Exception {
        Path t = Paths.get(a[0]).toAbsolutePath(), res = Paths.get(a[1]).toAbsolutePath(), man = Paths.get(a[2]).toAbsolutePath();
        Path work = t.resolve("aapt"), gen = t.resolve("generated-sources/r"), apk = work.resolve("resources.ap_");
        List<String> run = liste(work.resolve("aar-runtime.txt")), tst = liste(work.resolve("aar-test.txt"));
        // AARs that appear on both lists are handled once, as runtime ones.
        tst.removeAll(run);
        Path cfg = t.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + man + "\nandroid_resource_apk=" + apk + "\nandroid_custom_package=" + a[3] + "\n");
        // The stamp holds both lists, then one line per file under the resources, the manifest and
        // the working directory's tools folder, giving its modification time and size; sorting
        // keeps the order stable between runs.
        StringBuilder st = new StringBuilder(run + "\n" + tst + "\n");
        for (Path p : List.of(res, man, Paths.get("tools")))
            if (Files.exists(p)) try (Stream<Path> s = Files.walk(p)) {
                s.sorted().forEach(f -> st.append(f).append(' ').append(f.toFile().lastModified()).append(' ').append(f.toFile().length()).append('\n'));
            }
        Path stamp = work.resolve("stamp");
        if (Files.exists(stamp) && Files.exists(work.resolve("R.txt")) && Files.readString(stamp).equals(st.toString())) {
            System.out.println("[aar] up to date");
            return;
        }
        List<Path> dirs = new ArrayList<>();
        // Only runtime AARs keep their unpacked directory: their resources go to aapt and their
        // packages get R classes, while test AARs supply classes only.
        for (String s : run) dirs.add(deballer(s, work, t.resolve("classes")));
        for (String s : tst) deballer(s, work, t.resolve("test-classes"));
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--min-sdk-version", "21",
                "--target-sdk-version", "34", "-M", man.toString()));
        if (Files.isDirectory(res)) cmd.addAll(List.of("-S", res.toString()));
        for (Path d : dirs) if (Files.isDirectory(d.resolve("res"))) cmd.addAll(List.of("-S", d.resolve("res").toString()));
        // an attr that several libraries define keeps its first definition in -S order
        Map<Path, String> vals = new LinkedHashMap<>();
        Map<String, String> proprio = new HashMap<>();
        // i = -1 is the app's own res, followed by each library in runtime order, which is the
        // same order as the -S options.
        for (int i = -1; i < dirs.size(); i++) {
            Path r = i < 0 ? res : dirs.get(i).resolve("res");
            if (!Files.isDirectory(r)) continue;
            for (Path f : fichiers(r)) {
                String x = Files.readString(f);
                if (!f.getParent().getFileName().toString().startsWith("values")) {
                    // In library layouts and other non-values files, each @id/ reference becomes
                    // @+id/, so aapt creates the id when nothing declares it.
                    if (i >= 0 && x.contains("\"@id/")) Files.writeString(f, x.replace("\"@id/", "\"@+id/"));
                    continue;
                }
                // In library values files, <id> elements become <item type="id">, and both scans
                // work on the rewritten text; the app's own files are scanned but never changed.
                if (i >= 0) vals.put(f, x = x.replaceAll("<id\\s", "<item type=\"id\" ").replace("</id>", "</item>"));
                // Definitions are recorded as file#offset; because the app's res is scanned first,
                // the app's definitions win over every library's.
                for (Matcher m = ATTR.matcher(x); m.find(); )
                    if (def(m)) proprio.putIfAbsent(nom(m), f + "#" + m.start());
            }
        }
        for (var e : vals.entrySet()) {
            String x = e.getValue();
            List<int[]> styl = new ArrayList<>();
            for (Matcher m = STYL.matcher(x); m.find(); ) styl.add(new int[]{m.start(), m.end()});
            Matcher m = ATTR.matcher(x);
            StringBuilder b = new StringBuilder();
            while (m.find()) {
                String n = nom(m), r = m.group(), pr = proprio.get(n);
                int o = m.start();
                // An android: attr, or one first defined elsewhere, becomes a bare <attr
                // name="..."/> reference inside a declare-styleable and is dropped outside one; an
                // attr with no definition anywhere stays as it is. For example, an attr with a
                // format in two libraries stays in the first and is reduced or removed in the
                // second.
                if (n.startsWith("android:") || pr != null && !pr.equals(e.getKey() + "#" + o))
                    r = styl.stream().anyMatch(s -> s[0] < o && o < s[1]) ? "<attr name=\"" + n + "\"/>" : "";
                m.appendReplacement(b, Matcher.quoteReplacement(r));
            }
            String y = m.appendTail(b).toString();
            // The file on disk still holds the text from before the <id> rewrite, so that rewrite
            // is saved here too; unchanged files are not touched.
            if (!y.equals(Files.readString(e.getKey()))) Files.writeString(e.getKey(), y);
        }
        supprimer(gen);
        Files.createDirectories(gen);
        // -J receives the app package's R.java, --output-text-symbols puts R.txt in work, and -F
        // writes the resource APK that test_config.properties names.
        cmd.addAll(List.of("-I", "/usr/share/android-framework-res/framework-res.apk", "-J", gen.toString(),
                "--output-text-symbols", work.toString(), "-F", apk.toString()));
        // A failed aapt run throws before the stamp is written, so the next run starts over.
        if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new IllegalStateException("aapt failed");
        Map<String, String> tous = new HashMap<>();
        for (String l : Files.readAllLines(work.resolve("R.txt"))) {
            String[] p = l.split(" ", 4);
            // An R.txt line is value type, resource type, name, value; "int string app_name
            // 0x7f0e0001" maps "string app_name" to "int 0x7f0e0001", and the limit of 4 keeps a
            // styleable array's braces and commas in the value.
            tous.put(p[1] + " " + p[2], p[0] + " " + p[3]);
        }
        Map<String, TreeSet<String>> paquets = new TreeMap<>();
        for (Path d : dirs) {
            Path rt = d.resolve("R.txt");
            if (!Files.exists(rt)) continue;
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(d.resolve("AndroidManifest.xml")));
            // Libraries without a package attribute are skipped, and so are those sharing the
            // app's package, whose R aapt already wrote.
            if (!m.find() || m.group(1).equals(a[3])) continue;
            for (String l : Files.readAllLines(rt)) {
                String[] p = l.split(" ", 4);
                // Only symbols in the merged table are kept, and they are printed with the merged
                // values, so a library's R matches the app's ids; the TreeSet sorts keys by type,
                // which keeps each nested class contiguous.
                if (p.length == 4 && tous.containsKey(p[1] + " " + p[2])) paquets.computeIfAbsent(m.group(1), k -> new TreeSet<>()).add(p[1] + " " + p[2]);
            }
        }
        for (var e : paquets.entrySet()) {
            StringBuilder b = new StringBuilder("package " + e.getKey() + ";\npublic final class R {\n");
            String type = null;
            for (String k : e.getValue()) {
                String[] p = k.split(" "), v = tous.get(k).split(" ", 2);
                if (!p[0].equals(type)) b.append(type == null ? "" : "}\n").append("public static final class ").append(type = p[0]).append(" {\n");
                b.append("public static final ").append(v[0]).append(' ').append(p[1]).append('=').append(v[1]).append(";\n");
            }
            Path f = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, b.append("}\n}\n"));
        }
        Files.writeString(stamp, st);
        System.out.println("[aar] R written for " + a[3] + " and " + paquets.size() + " library packages");
    }

    static String nom(Matcher m) {
        Matcher n = NOM.matcher(m.group(1));
        return n.find() ? n.group(1) : "";
    }

    static boolean def(Matcher m) {
        // A definition has a format attribute or a body with child tags such as enum or flag; a
        // bare reference has neither, and android: names never count.
        return !nom(m).startsWith("android:") && (m.group(1).contains("format=") || m.group(3) != null && m.group(3).contains("<"));
    }

    static List<String> liste(Path p) throws IOException {
        String s = Files.readString(p).trim();
        return s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split(File.pathSeparator)));
    }

    static List<Path> fichiers(Path d) throws IOException {
        try (Stream<Path> s = Files.walk(d)) {
            return s.filter(f -> f.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
        }
    }

    static void supprimer(Path d) throws IOException {
        if (Files.exists(d)) try (Stream<Path> s = Files.walk(d)) {
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    /** Unpacks an AAR under target/aapt/aars and copies its jars' classes into dest, the first one met winning. */
    static Path deballer(String aar, Path work, Path dest) throws IOException {
        Path f = Paths.get(aar), d = work.resolve("aars").resolve(n++ + "-" + f.getFileName().toString().replaceAll("\\.aar$", ""));
        supprimer(d);
        extraire(new FileInputStream(f.toFile()), d, n -> true);
        try (Stream<Path> s = Files.walk(d)) {
            // The jars taken are classes.jar at the AAR's root and every jar directly under libs.
            // In sorted order classes.jar comes before libs, and because extraire never
            // overwrites, the first copy of a class wins, across AARs too.
            for (Path j : s.filter(p -> p.toString().endsWith(".jar") && (p.getParent().equals(d) ? p.endsWith("classes.jar") : p.getParent().equals(d.resolve("libs")))).sorted().collect(Collectors.toList()))
                extraire(new FileInputStream(j.toFile()), dest, n -> !n.startsWith("META-INF/") && !n.equals("module-info.class"));
        }
        return d;
    }

    static void extraire(InputStream in, Path dest, java.util.function.Predicate<String> garder) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                Path p = dest.resolve(e.getName()).normalize();
                // Skips directories, unwanted names, entries whose normalised path leaves dest,
                // and files already present.
                if (e.isDirectory() || !garder.test(e.getName()) || !p.startsWith(dest) || Files.exists(p)) continue;
                // Parent directories are created here because directory entries are skipped.
                Files.createDirectories(p.getParent());
                Files.copy(z, p);
            }
        }
    }
}
