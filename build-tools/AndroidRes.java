import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec-maven-plugin, phase generate-sources) with the JDK's single-file
 * source launcher, so the build needs nothing but the JDK and Debian's packages aapt (which ships
 * aapt2 too) and android-framework-res (the API-29 framework-res.apk).
 *
 *  1. unzips every AAR that maven-dependency-plugin copied into --aars (one folder each);
 *  2. expands each AAR's classes.jar and libs/*.jar into --classes (target/classes), which is on
 *     every class path Maven builds (kotlinc, javac, surefire);
 *  3. copies each AAR's res/ folder, rewritten so that Debian's aapt2 2.19 linking against the
 *     API-29 framework accepts it:
 *       - folders qualified -vNN with NN above --max-sdk (29) are skipped (values-v31, color-v31,
 *         values-v34: they name android resources of API 31+);
 *       - aapt2 {@code <macro>}s (newer than this aapt2) are dropped and every
 *         {@code @macro/name} is replaced by the macro's body;
 *       - {@code <attr name="android:lStar"/>} in a declare-styleable (API 31) becomes an app attr
 *         named android_lStar, so the field R.styleable.ColorStateListItem_android_lStar that
 *         androidx.core reads still exists; android:lStar="..." XML attributes are dropped;
 *  4. pins ids: every int field of the hand-written R.java file(s) (--hand-r, comma separated)
 *     becomes a line of an aapt2 --stable-ids file (style names get their dots back from the
 *     app's values files); --stable-ids false leaves pinning to a res/values/public.xml;
 *  5. aapt2 compile for each of those folders and for the app's res (in parallel), then aapt2 link
 *     with every library as an overlay and the app's res as the last overlay (its values win),
 *     --extra-packages for every AAR whose R.txt is not empty; writes the resource apk, the
 *     R.java files of the library packages and ids.txt (every name = id);
 *  6. checks that every field of the hand-written R.java file(s) equals what aapt2 assigned (styleable
 *     arrays and indexes included), warns about symbols an AAR's classes use that the table lacks,
 *     then deletes aapt2's R.java for the app package: the hand-written R.java is compiled instead.
 */
public class AndroidRes {
  static final Pattern V_QUAL = Pattern.compile("-v(\\d+)(?=$|-)");
  static final Pattern MACRO = Pattern.compile("^\\s*<macro name=\"([^\"]+)\">(.*)</macro>\\s*$");
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
  static final Pattern ATTR_NAME = Pattern.compile("<attr\\b[^>]*\\bname=\"([^\"]+)\"");
  static final Pattern VALUE_NAME = Pattern.compile("<(\\w+)\\b[^>]*\\bname=\"([^\"]+)\"");
  /** android attrs that the API-29 framework-res.apk lacks but AARs' base folders use, with a format. */
  static final Map<String, String> NEWER_ANDROID_ATTRS = Map.of("android:lStar", "float");

  public static void main(String[] a) throws Exception {
    Map<String, String> o = new HashMap<>();
    for (int i = 0; i + 1 < a.length; i += 2) o.put(a[i].replaceFirst("^--", ""), a[i + 1]);
    Path aars = Paths.get(o.get("aars"));
    Path work = Paths.get(o.get("work"));
    Path classes = Paths.get(o.get("classes"));
    Path gen = Paths.get(o.get("gen"));
    Path manifest = Paths.get(o.get("manifest"));
    Path appRes = Paths.get(o.get("res"));
    Path apk = Paths.get(o.get("apk"));
    String framework = o.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk");
    String aapt2 = o.getOrDefault("aapt2", "aapt2");
    int maxSdk = Integer.parseInt(o.getOrDefault("max-sdk", "29"));
    List<Path> handR = new ArrayList<>();
    for (String h : o.getOrDefault("hand-r", "").split(","))
      if (!h.isBlank()) handR.add(Paths.get(h.trim()));

    if (!Files.exists(Paths.get(framework)))
      fail(framework + " is missing: apt-get install -y aapt android-framework-res");
    if (!Files.exists(manifest)) fail(manifest + " is missing");
    String appPkg = manifestPackage(manifest);
    Set<String> handPkgs = new HashSet<>(Set.of(appPkg));   // R packages written by hand: never generate them
    for (Path h : handR) {
      Matcher m = Pattern.compile("(?m)^\\s*package\\s+([\\w.]+)\\s*;").matcher(Files.readString(h));
      if (m.find()) handPkgs.add(m.group(1));
    }

    deleteTree(work);
    deleteTree(gen);
    Files.createDirectories(work);
    Files.createDirectories(classes);
    Files.createDirectories(gen);

    long t0 = System.nanoTime();
    // 1 + 2: unzip the AARs, their classes into target/classes
    List<Path> aarFiles;
    try (Stream<Path> s = Files.list(aars)) {
      aarFiles = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
    List<Path> libDirs = new ArrayList<>();
    for (Path aar : aarFiles) {
      Path dir = work.resolve("aars").resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
      unzip(aar, dir);
      libDirs.add(dir);
      for (Path jar : jarsOf(dir)) unzipClasses(jar, classes);
    }

    long t1 = System.nanoTime();
    // 3: every macro of every AAR first (material defines them in values/values.xml) ...
    Map<String, String> macros = new HashMap<>();
    for (Path dir : libDirs)
      for (Path f : xmlFiles(dir.resolve("res")))
        if (f.getParent().getFileName().toString().startsWith("values"))
          for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
            Matcher m = MACRO.matcher(line);
            if (m.matches()) macros.put(m.group(1), m.group(2).trim());
          }
    // ... then the rewritten copies of the res folders
    List<Path> resDirs = new ArrayList<>();
    Map<String, Path> extraPackages = new LinkedHashMap<>();   // R package -> AAR folder
    int skippedFolders = 0;
    for (Path dir : libDirs) {
      Path rTxt = dir.resolve("R.txt");
      if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
        String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
        if (pkg != null && !handPkgs.contains(pkg)) extraPackages.putIfAbsent(pkg, dir);
      }
      Path res = dir.resolve("res");
      if (!Files.isDirectory(res)) continue;
      Path out = work.resolve("res").resolve(dir.getFileName());
      boolean any = false;
      try (Stream<Path> folders = Files.list(res)) {
        for (Path folder : folders.sorted().collect(Collectors.toList())) {
          String fn = folder.getFileName().toString();
          Matcher vm = V_QUAL.matcher(fn);
          if (vm.find() && Integer.parseInt(vm.group(1)) > maxSdk) { skippedFolders++; continue; }
          try (Stream<Path> files = Files.list(folder)) {
            for (Path f : files.sorted().collect(Collectors.toList())) {
              Path target = out.resolve(fn).resolve(f.getFileName().toString());
              Files.createDirectories(target.getParent());
              if (f.toString().endsWith(".xml"))
                Files.write(target, rewrite(Files.readAllLines(f, StandardCharsets.UTF_8), macros),
                    StandardCharsets.UTF_8);
              else
                Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
              any = true;
            }
          }
        }
      }
      if (any) resDirs.add(out);
    }

    // 4: stable ids from the hand-written R.java file(s)
    Path stableIds = null;
    List<String> otherLayout = new ArrayList<>();
    Map<String, String> handFields = new LinkedHashMap<>();
    boolean pin = Boolean.parseBoolean(o.getOrDefault("stable-ids", "true"));
    if (!handR.isEmpty()) {
      Map<String, String> realNames = new HashMap<>();   // "style/Theme_SjcamX" -> "style/Theme.SjcamX"
      for (Path f : xmlFiles(appRes))
        if (f.getParent().getFileName().toString().startsWith("values"))
          for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
            Matcher m = VALUE_NAME.matcher(line);
            while (m.find()) {
              String type = m.group(1).equals("item") ? typeOf(line) : m.group(1);
              if (type != null) realNames.put(type + "/" + m.group(2).replace('.', '_'), type + "/" + m.group(2));
            }
          }
      List<String> lines = new ArrayList<>();
      Map<String, String> byId = new HashMap<>();
      Map<String, Long> typeByte = new HashMap<>();      // resource type -> its type id, as the first R.java lays them out
      for (Path h : handR) {
        for (Map.Entry<String, String> e : fields(h).entrySet()) {
          String type = e.getKey().substring(0, e.getKey().indexOf('.'));
          if (!type.equals("styleable")) {
            long tb = (Long.parseLong(norm(e.getValue()).replace(",", "")) >> 16) & 0xff;
            if (typeByte.putIfAbsent(type, tb) != null && typeByte.get(type) != tb) {
              otherLayout.add(e.getKey() + " = " + e.getValue() + " in " + h.getFileName());
              continue;                                 // a library R.java made in another type layout
            }
          }
          String prev = handFields.putIfAbsent(e.getKey(), e.getValue());
          if (prev != null && !norm(prev).equals(norm(e.getValue())))
            fail(e.getKey() + " is " + prev + " in one hand-written R.java and " + e.getValue() + " in " + h);
          if (e.getKey().startsWith("styleable.")) continue;
          String key = e.getKey().replaceFirst("\\.", "/");
          String name = realNames.getOrDefault(key, key);
          String id = String.format("0x%08x", Long.parseLong(norm(e.getValue()).replace(",", "")));
          String other = byId.putIfAbsent(id, name);
          if (other != null && !other.equals(name)) fail(name + " and " + other + " both have id " + id);
          if (prev == null) lines.add(appPkg + ":" + name + " = " + id);
        }
      }
      if (!otherLayout.isEmpty())
        System.out.println("[android-res] " + otherLayout.size() + " fields neither pinned nor checked: their type id is"
            + " not the one the app's R.java gives that type (" + String.join(", ", otherLayout) + ")");
      if (pin) {
        stableIds = work.resolve("stable-ids.txt");
        Files.write(stableIds, lines);
      }
    }

    long t2 = System.nanoTime();
    // 5: aapt2 compile (one .flata per res folder, in parallel), then aapt2 link
    Path compiled = work.resolve("compiled");
    Files.createDirectories(compiled);
    List<Path> flats = new ArrayList<>();
    List<List<String>> compiles = new ArrayList<>();
    for (Path r : resDirs) {
      Path flat = compiled.resolve(r.getFileName() + ".flata");
      flats.add(flat);
      compiles.add(List.of(aapt2, "compile", "--dir", r.toString(), "-o", flat.toString()));
    }
    Path appFlat = compiled.resolve("app.flata");
    compiles.add(List.of(aapt2, "compile", "--dir", appRes.toString(), "-o", appFlat.toString()));
    List<String> errors = Collections.synchronizedList(new ArrayList<>());
    compiles.parallelStream().forEach(c -> {
      try { run(c, errors); } catch (Exception e) { errors.add(c + ": " + e); }
    });
    if (!errors.isEmpty()) fail("aapt2 compile failed:\n" + String.join("\n", errors));

    long t3 = System.nanoTime();
    List<String> cmd = new ArrayList<>(List.of(aapt2, "link", "-o", apk.toString(),
        "--manifest", manifest.toString(), "-I", framework, "--auto-add-overlay"));
    for (Path f : flats) { cmd.add("-R"); cmd.add(f.toString()); }
    cmd.add("-R"); cmd.add(appFlat.toString());         // last overlay wins: the app's own values
    if (o.containsKey("assets") && Files.isDirectory(Paths.get(o.get("assets")))) {
      cmd.add("-A"); cmd.add(o.get("assets"));         // the app's assets/ go into the apk too
    }
    if (!extraPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extraPackages.keySet())); }
    if (stableIds != null) { cmd.add("--stable-ids"); cmd.add(stableIds.toString()); }
    cmd.addAll(List.of("--java", gen.toString(), "--emit-ids", work.resolve("ids.txt").toString()));
    Files.createDirectories(apk.toAbsolutePath().getParent());
    Files.write(work.resolve("aapt2-link-command.txt"), List.of(String.join(" ", cmd)));
    run(cmd, errors);
    if (!errors.isEmpty())
      fail("aapt2 link failed (command in " + work.resolve("aapt2-link-command.txt") + "):\n" + String.join("\n", errors));
    System.out.println("[android-res] " + aarFiles.size() + " AARs, " + resDirs.size() + " res folders ("
        + skippedFolders + " folders above API " + maxSdk + " skipped, " + macros.size()
        + " macros expanded), " + extraPackages.size() + " library R packages, "
        + (stableIds == null ? 0 : Files.readAllLines(stableIds).size()) + " pinned ids -> " + apk);

    long t4 = System.nanoTime();
    // 6: checks, then the app's own R.java goes
    Path appR = gen.resolve(appPkg.replace('.', '/')).resolve("R.java");
    Map<String, String> table = fields(appR);          // every symbol of the linked table
    if (!handFields.isEmpty()) checkIds(handFields, handR, table, work.resolve("missing-resources.txt"));
    int libFields = 0;
    for (Map.Entry<String, Path> e : extraPackages.entrySet()) {
      warnMissing(e.getKey(), e.getValue(), table);
      libFields += writeLibraryR(e.getKey(), e.getValue().resolve("R.txt"), table, gen);
    }
    System.out.println("[android-res] " + extraPackages.size() + " library R classes written with the "
        + libFields + " symbols their R.txt lists (aapt2 would give each all " + table.size() + ")");
    Files.deleteIfExists(appR);
    long t5 = System.nanoTime();
    System.out.printf("[android-res] seconds: unzip %.1f, rewrite %.1f, aapt2 compile %.1f, link %.1f, checks %.1f%n",
        (t1 - t0) / 1e9, (t2 - t1) / 1e9, (t3 - t2) / 1e9, (t4 - t3) / 1e9, (t5 - t4) / 1e9);
  }

  static List<String> rewrite(List<String> in, Map<String, String> macros) {
    List<String> out = new ArrayList<>(in.size());
    for (String line : in) {
      if (MACRO.matcher(line).matches()) continue;
      Matcher am = ATTR_NAME.matcher(line);
      if (am.find() && NEWER_ANDROID_ATTRS.containsKey(am.group(1))) {
        String n = am.group(1);
        line = "<attr name=\"" + n.replace(':', '_') + "\" format=\"" + NEWER_ANDROID_ATTRS.get(n) + "\"/>";
      }
      for (String attr : NEWER_ANDROID_ATTRS.keySet())
        line = line.replaceAll("\\s" + Pattern.quote(attr) + "=\"[^\"]*\"", "");
      if (line.contains("@macro/")) {
        Matcher mm = MACRO_REF.matcher(line);
        StringBuilder sb = new StringBuilder();
        while (mm.find()) {
          String v = macros.get(mm.group(1));
          if (v == null) fail("unknown macro " + mm.group(0));
          mm.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
        mm.appendTail(sb);
        line = sb.toString();
      }
      out.add(line);
    }
    return out;
  }

  static String typeOf(String itemLine) {
    Matcher m = Pattern.compile("\\btype=\"([^\"]+)\"").matcher(itemLine);
    return m.find() ? m.group(1) : null;
  }

  /** Every field of the hand-written R.java files must carry the value aapt2 generated. */
  static void checkIds(Map<String, String> hand, List<Path> handR, Map<String, String> g, Path missingList)
      throws IOException {
    List<String> bad = new ArrayList<>();
    List<String> missing = new ArrayList<>();
    for (Map.Entry<String, String> e : hand.entrySet()) {
      String gv = g.get(e.getKey());
      if (gv == null) missing.add(e.getKey());          // a name no job uses yet: listed, not fatal
      else if (!norm(gv).equals(norm(e.getValue())))
        bad.add(e.getKey() + ": R.java has " + e.getValue() + ", aapt2 assigned " + gv);
    }
    if (!bad.isEmpty())
      fail("hand-written R.java disagrees with the compiled resources:\n  " + String.join("\n  ", bad));
    Files.write(missingList, missing);
    System.out.println("[android-res] " + (hand.size() - missing.size()) + " fields of " + handR
        + " match the resource table; " + missing.size() + " not in src/main/res yet, listed in " + missingList);
  }

  /**
   * The R class of one AAR, as AGP makes it: only the symbols of its R.txt, with the values of the
   * final table (aapt2 --extra-packages would put every symbol of the table in every package).
   */
  static int writeLibraryR(String pkg, Path rTxt, Map<String, String> table, Path gen) throws IOException {
    Map<String, List<String>> byType = new TreeMap<>();
    for (String line : Files.readAllLines(rTxt)) {
      String[] p = line.trim().split("\\s+");
      if (p.length < 3) continue;
      String v = table.get(p[1] + "." + p[2]);
      if (v == null) continue;                        // warned about by warnMissing if the classes use it
      String decl = p[0].equals("int[]") ? "int[] " + p[2] + " = { " + v.replaceAll("[{}\\s]", "").replace(",", ", ") + " }"
          : "int " + p[2] + " = " + v;
      byType.computeIfAbsent(p[1], k -> new ArrayList<>()).add("    public static final " + decl + ";");
    }
    StringBuilder sb = new StringBuilder("/* Written by AndroidRes.java from " + rTxt.getFileName()
        + " and the linked resource table. */\npackage " + pkg + ";\n\npublic final class R {\n  private R() {}\n");
    int n = 0;
    for (Map.Entry<String, List<String>> t : byType.entrySet()) {
      sb.append("\n  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey()).append("() {}\n");
      for (String f : t.getValue()) sb.append(f).append('\n');
      sb.append("  }\n");
      n += t.getValue().size();
    }
    sb.append("}\n");
    Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(out.getParent());
    Files.writeString(out, sb.toString());
    return n;
  }

  /** Symbols in an AAR's R.txt that its own classes name but the compiled table lacks. */
  static void warnMissing(String pkg, Path aarDir, Map<String, String> table) throws IOException {
    List<String> missing = new ArrayList<>();
    for (String line : Files.readAllLines(aarDir.resolve("R.txt"))) {
      String[] p = line.trim().split("\\s+");
      if (p.length >= 3 && !table.containsKey(p[1] + "." + p[2])) missing.add(p[1] + "." + p[2]);
    }
    if (missing.isEmpty()) return;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    for (Path jar : jarsOf(aarDir))
      try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
        for (ZipEntry e; (e = in.getNextEntry()) != null; )
          if (e.getName().endsWith(".class")) in.transferTo(bytes);
      }
    Set<String> names = new HashSet<>(Arrays.asList(
        bytes.toString(StandardCharsets.ISO_8859_1).split("[^A-Za-z0-9_]+")));
    for (String m : missing)
      if (names.contains(m.substring(m.indexOf('.') + 1)))
        System.out.println("[android-res] WARNING: " + pkg + ".R." + m
            + " is named by the AAR's classes but is not in the compiled resources");
  }

  static final Pattern CLASS = Pattern.compile("class\\s+(\\w+)\\s*\\{");
  static final Pattern FIELD = Pattern.compile("static\\s+(?:final\\s+)?int(\\[\\])?\\s+(\\w+)\\s*=\\s*([^;]+);");

  /** "type.name" -> value text, for the int and int[] fields of an R.java file. */
  static Map<String, String> fields(Path java) throws IOException {
    String src = Files.readString(java).replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("//[^\\n]*", "");
    Map<String, String> m = new LinkedHashMap<>();
    TreeMap<Integer, String> classAt = new TreeMap<>();
    Matcher c = CLASS.matcher(src);
    while (c.find()) classAt.put(c.start(), c.group(1));
    Matcher f = FIELD.matcher(src);
    while (f.find()) {
      Map.Entry<Integer, String> cls = classAt.floorEntry(f.start());
      m.put((cls == null ? "" : cls.getValue()) + "." + f.group(2), f.group(3).trim());
    }
    return m;
  }

  /** "2130903088", "0x7f030030", "new int[]{ 1, 0x2 }" -> "2130903088," / "1,2," */
  static String norm(String v) {
    v = v.replaceAll("new\\s+int\\s*\\[\\s*\\]", "").replaceAll("[{}\\s]", "");
    StringBuilder sb = new StringBuilder();
    for (String part : v.split(",")) {
      if (part.isEmpty()) continue;
      long n = part.startsWith("0x") ? Long.parseLong(part.substring(2), 16) : Long.parseLong(part);
      sb.append(n).append(',');
    }
    return sb.toString();
  }

  static String manifestPackage(Path manifest) throws IOException {
    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
    return m.find() ? m.group(1) : null;
  }

  static List<Path> jarsOf(Path aarDir) throws IOException {
    List<Path> jars = new ArrayList<>();
    if (Files.exists(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
    Path libs = aarDir.resolve("libs");
    if (Files.isDirectory(libs))
      try (Stream<Path> s = Files.list(libs)) {
        s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
      }
    return jars;
  }

  static List<Path> xmlFiles(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.walk(dir)) {
      return s.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
    }
  }

  static void run(List<String> cmd, List<String> errors) throws IOException, InterruptedException {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    if (rc != 0) errors.add(String.join(" ", cmd.subList(0, 2)) + " exit " + rc + ":\n" + log);
    else if (!log.isBlank()) System.out.print(log);
  }

  static void unzip(Path zip, Path dest) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (e.getName().startsWith("jni/")) continue;    // native libraries: of no use on the JVM
        Path t = dest.resolve(e.getName()).normalize();
        if (!t.startsWith(dest)) throw new IOException("bad entry " + e.getName());
        if (e.isDirectory()) { Files.createDirectories(t); continue; }
        Files.createDirectories(t.getParent());
        Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void unzipClasses(Path jar, Path dest) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        String n = e.getName();
        if (e.isDirectory() || n.endsWith("module-info.class") || n.equals("META-INF/MANIFEST.MF")
            || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
        Path t = dest.resolve(n).normalize();
        if (!t.startsWith(dest)) throw new IOException("bad entry " + n);
        Files.createDirectories(t.getParent());
        Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
    }
  }

  static void fail(String msg) {
    System.err.println("[android-res] ERROR: " + msg);
    System.exit(1);
  }
}
