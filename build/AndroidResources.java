/*
 * The build's Android step, run by exec-maven-plugin through the JDK's source launcher in
 * generate-sources. It unpacks each AAR's classes onto the class paths (test-only AARs onto the
 * test class path), copies the app's and the AARs' resources with the rewrites that Debian's aapt
 * v1 needs, merges the AAR manifests into the app's, links everything once with aapt against
 * framework-res.apk (plus a tiny "android" package holding the few newer framework resources the
 * libraries name, at their SDK 35 ids), and writes the app's R (with R.navigation) and one small
 * R per library package with the app's values.
 *
 * Arguments: the project's base directory, its target directory, the android-all jar.
 */

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Runs once per build from main. run() decides whether anything must be redone, then drives the
 * steps in a fixed order. Each stage writes files under target/android that the next one reads:
 * the rewritten resource trees under res/, the merged AndroidManifest.xml, the stub apk, and
 * finally resources.ap_ and R.txt from the link, which also feed the generated R sources.
 */
public class AndroidResources {
    /**
     * Replaces ${applicationId} in the merged manifest and locates the generated R.java that gains
     * R.navigation. It is also the one package for which no library R is written.
     */
    static final String APP_PACKAGE = "ru.brarodex.app";
    /**
     * Absolute path of the system framework-res.apk, passed to the app link with -I so that
     * android: references resolve.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String TOOLS_NS = "http://schemas.android.com/tools";
    /**
     * Namespace of inline aapt:attr elements, which extract moves into files of their own.
     */
    static final String AAPT_NS = "http://schemas.android.com/aapt";

    Path base;
    Path target;
    /**
     * Scratch directory target/android. It holds the input lists aars.txt and test-aars.txt and
     * every intermediate file.
     */
    Path work;
    Path androidAll;

    /** One AAR: its name, package, resources and symbol list. */
    static class Aar {
        Path file;
        /**
         * Index-prefixed directory name, such as "002-lib" for lib.aar as the third entry of
         * aars.txt; the prefix keeps apart the trees of AARs with the same file name.
         */
        String name;
        /**
         * The manifest's package attribute, or empty if absent. It expands relative component
         * names and names the library's own R.
         */
        String pkg;
        /**
         * The copied res directory. It stays null when the AAR has no res/ entries, so link passes
         * no -S for it.
         */
        Path res;
        /**
         * Text of the AAR's R.txt, or empty when it has none. Its length sets link priority, and
         * its lines decide which symbols the library's R gets.
         */
        String rTxt = "";
        Document manifest;
    }

    public static void main(String[] args) throws Exception {
        AndroidResources step = new AndroidResources();
        step.base = Path.of(args[0]);
        step.target = Path.of(args[1]);
        step.androidAll = Path.of(args[2]);
        step.work = step.target.resolve("android");
        step.run();
    }

    void run() throws Exception {
        List<Path> aars = readList(work.resolve("aars.txt"));
        List<Path> testAars = readList(work.resolve("test-aars.txt"));
        // An AAR listed in both files counts as a main dependency. The test list therefore keeps
        // only test-only AARs, which are unpacked into test-classes and never linked.
        testAars.removeAll(aars);
        Path apk = work.resolve("resources.ap_");
        // Skips everything when both of these hold: resources.ap_ is newer than every file under
        // src/main/res, the app manifest and the project's build directory; and classes/androidx
        // exists. newest gives 0 for a missing path, so an absent res directory never forces a
        // rebuild.
        if (Files.exists(apk) && newest(base.resolve("src/main/res")) < Files.getLastModifiedTime(apk).toMillis()
                && newest(base.resolve("src/main/AndroidManifest.xml")) < Files.getLastModifiedTime(apk).toMillis()
                && newest(base.resolve("build")) < Files.getLastModifiedTime(apk).toMillis()
                && Files.exists(target.resolve("classes/androidx"))) {
            System.out.println("Android resources are up to date");
            return;
        }
        for (Path aar : testAars) {
            unpackClasses(aar, target.resolve("test-classes"));
        }
        List<Aar> libs = new ArrayList<>();
        Path resRoot = work.resolve("res");
        // The whole res tree is rebuilt on each run, so resources of an AAR dropped from the list
        // do not survive into the link.
        deleteTree(resRoot);
        int index = 0;
        for (Path file : aars) {
            unpackClasses(file, target.resolve("classes"));
            Aar aar = new Aar();
            aar.file = file;
            // The zero-padded index keeps directory order equal to aars.txt order; for example, a
            // first entry lib.aar becomes "000-lib".
            aar.name = String.format("%03d-%s", index++, file.getFileName().toString().replace(".aar", ""));
            try (ZipFile zip = new ZipFile(file.toFile())) {
                // Each AAR is expected to carry AndroidManifest.xml; its parsed document is kept
                // for mergeManifests.
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                aar.manifest = parse(zip.getInputStream(manifest).readAllBytes());
                aar.pkg = aar.manifest.getDocumentElement().getAttribute("package");
                ZipEntry rTxt = zip.getEntry("R.txt");
                // R.txt is optional; without it rTxt stays empty.
                if (rTxt != null) {
                    aar.rTxt = new String(zip.getInputStream(rTxt).readAllBytes(), StandardCharsets.UTF_8);
                }
                Path dir = resRoot.resolve(aar.name);
                boolean any = false;
                for (ZipEntry entry : zip.stream().toList()) {
                    // Only res/ entries are copied, and they keep their res/ prefix under dir, so
                    // the tree's root is dir/res.
                    if (entry.isDirectory() || !entry.getName().startsWith("res/")) {
                        continue;
                    }
                    Path out = dir.resolve(entry.getName());
                    Files.createDirectories(out.getParent());
                    Files.write(out, zip.getInputStream(entry).readAllBytes());
                    any = true;
                }
                // The rewrite runs once per tree, so macros are only substituted from the same
                // AAR's values files.
                if (any) {
                    aar.res = dir.resolve("res");
                    rewrite(aar.res);
                }
            }
            libs.add(aar);
        }
        Path appRes = resRoot.resolve("app");
        // Copies the app's resources into work/res/app so that the rewrites never touch
        // src/main/res.
        copyTree(base.resolve("src/main/res"), appRes);
        Path navigation = appRes.resolve("navigation");
        List<String> graphs = new ArrayList<>();
        // aapt v1 has no navigation resource type. Each graph therefore moves into xml/ and its
        // name is recorded; rewrite then turns @navigation/ references into @xml/, and link adds
        // an R.navigation class carrying the xml ids. For example, navigation/main.xml becomes
        // xml/main.xml, and R.navigation.main gets the id of "xml main".
        if (Files.isDirectory(navigation)) {
            Path xml = appRes.resolve("xml");
            Files.createDirectories(xml);
            try (Stream<Path> files = Files.list(navigation)) {
                for (Path graph : files.toList()) {
                    graphs.add(graph.getFileName().toString().replace(".xml", ""));
                    Files.move(graph, xml.resolve(graph.getFileName()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            // The directory is empty after the moves, which Files.delete requires.
            Files.delete(navigation);
        }
        // Order matters here. The app tree is rewritten after the navigation move, mergeManifests
        // writes work/AndroidManifest.xml before link reads it, and the stub apk must exist before
        // link includes it.
        rewrite(appRes);
        mergeManifests(libs);
        Path stub = buildFrameworkStub(libs);
        link(libs, appRes, stub, graphs);
    }

    // ---------------------------------------------------------------- classes

    static void unpackClasses(Path aar, Path into) throws IOException {
        // A stamp file named after the AAR file marks it as unpacked into this directory. While
        // the stamp exists, the AAR is not unpacked there again.
        Path stamp = into.resolve(".aar-" + aar.getFileName());
        if (Files.exists(stamp)) {
            return;
        }
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry entry : zip.stream().toList()) {
                String name = entry.getName();
                // classes.jar and every jar under libs/ are unpacked into the same directory, so a
                // later jar overwrites same-named entries of an earlier one.
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    unpackJar(zip.getInputStream(entry).readAllBytes(), into);
                }
            }
        }
        // Created here as well because an AAR with no jars leaves the directory unmade, and the
        // stamp needs it.
        Files.createDirectories(into);
        Files.writeString(stamp, "");
    }

    static void unpackJar(byte[] jar, Path into) throws IOException {
        // ZipFile reads only from a file, so the nested jar's bytes go to a temporary file. The
        // finally block deletes it even if extraction fails.
        Path tmp = Files.createTempFile("aar", ".jar");
        Files.write(tmp, jar);
        try (ZipFile zip = new ZipFile(tmp.toFile())) {
            for (ZipEntry entry : zip.stream().toList()) {
                String name = entry.getName();
                // META-INF is skipped except for META-INF/services, so ServiceLoader registrations
                // reach the class path.
                if (entry.isDirectory() || name.startsWith("META-INF/") && !name.startsWith("META-INF/services/")) {
                    continue;
                }
                Path out = into.resolve(name);
                Files.createDirectories(out.getParent());
                Files.write(out, zip.getInputStream(entry).readAllBytes());
            }
        } finally {
            Files.delete(tmp);
        }
    }

    // ---------------------------------------------------------------- resource rewrites

    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");
    /**
     * A dimen whose value ends in %, such as <dimen name="x">50%</dimen>, is turned by rewrite
     * into <item type="dimen" name="x">50%</item>.
     */
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>");
    /**
     * DOTALL with the lazy .*? makes each match end at the first closing tag. Every
     * declare-styleable in a file is thus handled on its own, including bodies that span lines.
     */
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable\\b[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    /**
     * An attr is either self-closing or has a body, such as enum or flag children, up to its own
     * </attr>.
     */
    static final Pattern STYLEABLE_ATTR = Pattern.compile("<attr\\b[^>]*?/>|<attr\\b[^>]*>.*?</attr>", Pattern.DOTALL);
    static final Pattern ATTR_NAME = Pattern.compile("name=\"([^\"]+)\"");

    /** Rewrites one resource tree in place into what aapt v1 accepts. */
    void rewrite(Path res) throws Exception {
        // Files are sorted, so when two values files define the same macro, the later path always
        // wins.
        List<Path> files;
        try (Stream<Path> walk = Files.walk(res)) {
            files = walk.filter(p -> p.toString().endsWith(".xml")).sorted().toList();
        }
        // Macros are gathered from every values file of this tree before any file changes. A
        // reference in one file may name a macro from another, and the removal below deletes the
        // definitions.
        Map<String, String> macros = new HashMap<>();
        for (Path file : files) {
            if (isValues(file)) {
                Matcher m = MACRO.matcher(Files.readString(file));
                while (m.find()) {
                    macros.put(m.group(1), m.group(2).trim());
                }
            }
        }
        for (Path file : files) {
            String text = Files.readString(file);
            String out = text;
            if (isValues(file)) {
                // Turns <id name="x"/> or <id name="x"></id> (only whitespace inside) into <item
                // type="id" name="x"/>.
                out = ID_TAG.matcher(out).replaceAll("<item type=\"id\" name=\"$1\"/>");
                out = MACRO.matcher(out).replaceAll("");
                out = FRACTION_DIMEN.matcher(out).replaceAll("<item type=\"dimen\" name=\"$1\">$2</item>");
                out = fixStyleables(out);
            } else {
                // Outside values files, every attribute value starting with @id/ becomes @+id/.
                // The link then creates the id instead of requiring a declaration.
                out = out.replace("\"@id/", "\"@+id/");
            }
            out = out.replace("@navigation/", "@xml/");
            // Unknown macro names are left as written. With macros {m=4dp}, "@macro/m" becomes
            // "4dp" and "@macro/other" stays. quoteReplacement keeps any $ or \ in a value
            // literal.
            if (!macros.isEmpty() && out.contains("@macro/")) {
                Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(out);
                StringBuilder sb = new StringBuilder();
                while (m.find()) {
                    m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                }
                m.appendTail(sb);
                out = sb.toString();
            }
            if (!out.equals(text)) {
                Files.writeString(file, out);
            }
            // Runs after the write because extractInlineAttrs reads the file back from disk.
            if (!isValues(file) && out.contains("aapt:attr")) {
                extractInlineAttrs(file);
            }
        }
    }

    static boolean isValues(Path file) {
        // Decided by the parent directory's name, so values-v21 and values-night count as values
        // files too.
        return file.getParent().getFileName().toString().startsWith("values");
    }

    /** Drops repeated attrs in a declare-styleable and the format of its android: attrs. */
    static String fixStyleables(String text) {
        Matcher m = STYLEABLE.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // The seen set is per declare-styleable, so the same attr may still appear in
            // different styleables.
            Set<String> seen = new LinkedHashSet<>();
            Matcher a = STYLEABLE_ATTR.matcher(m.group(2));
            StringBuilder body = new StringBuilder();
            while (a.find()) {
                String attr = a.group();
                Matcher name = ATTR_NAME.matcher(attr);
                // An attr without a name attribute is keyed by its whole text, so only exact
                // repeats of it are dropped.
                String key = name.find() ? name.group(1) : attr;
                String replacement;
                if (!seen.add(key)) {
                    replacement = "";
                } else if (key.startsWith("android:")) {
                    replacement = attr.replaceAll("\\s+format=\"[^\"]*\"", "");
                } else {
                    replacement = attr;
                }
                // Text between attrs, such as whitespace and comments, is carried over unchanged
                // by appendReplacement and appendTail.
                a.appendReplacement(body, Matcher.quoteReplacement(replacement));
            }
            a.appendTail(body);
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Moves each inline aapt:attr element to its own file beside the file, as aapt2 does. */
    static void extractInlineAttrs(Path file) throws Exception {
        Document doc = parse(Files.readAllBytes(file));
        String stem = file.getFileName().toString().replace(".xml", "");
        // The counter is shared through the whole recursion, so names within one file never
        // repeat. For example, ic.xml with two inline attrs yields ic__0.xml and ic__1.xml.
        int[] counter = {0};
        extract(doc.getDocumentElement(), file, stem, counter);
        // The parent file is written back with its inline elements replaced by @drawable
        // references.
        write(doc, file);
    }

    static void extract(Element element, Path file, String stem, int[] counter) throws Exception {
        NodeList children = element.getChildNodes();
        // Walks children from last to first, so removing an aapt:attr does not shift the indices
        // still to visit. The counter therefore runs in reverse document order.
        for (int i = children.getLength() - 1; i >= 0; i--) {
            Node child = children.item(i);
            if (!(child instanceof Element)) {
                continue;
            }
            Element el = (Element) child;
            if (AAPT_NS.equals(el.getNamespaceURI()) && "attr".equals(el.getLocalName())) {
                Element inner = null;
                // If the aapt:attr holds several elements, the last one is used.
                for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        inner = (Element) n;
                    }
                }
                String name = stem + "__" + counter[0]++;
                String attr = el.getAttribute("name");
                // A prefixed name such as android:fillColor keeps its namespace, looked up from
                // the element's scope. An unprefixed name is set with no namespace.
                String prefix = attr.contains(":") ? attr.substring(0, attr.indexOf(':')) : null;
                String ns = prefix == null ? null : el.lookupNamespaceURI(prefix);
                element.removeChild(el);
                // Every extracted value is referenced as @drawable/ and written into the same
                // directory as the original file.
                element.setAttributeNS(ns, attr, "@drawable/" + name);
                // With no element inside, the attribute is still set, but no file is written.
                if (inner != null) {
                    Document out = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
                    Element root = (Element) out.importNode(inner, true);
                    out.appendChild(root);
                    // The prefixes are declared on the new root so that names copied from the
                    // parent file still resolve in the standalone file.
                    root.setAttribute("xmlns:android", ANDROID_NS);
                    root.setAttribute("xmlns:aapt", AAPT_NS);
                    root.setAttribute("xmlns:app", "http://schemas.android.com/apk/res-auto");
                    Path extracted = file.resolveSibling(name + ".xml");
                    write(out, extracted);
                    // The extracted file gets its own pass, so nested inline attrs become files
                    // named like ic__0__0.xml.
                    extractInlineAttrs(extracted);
                }
            } else {
                // Other elements are searched recursively. The children of an aapt:attr are not
                // searched here, since they move to the new file.
                extract(el, file, stem, counter);
            }
        }
    }

    // ---------------------------------------------------------------- manifest

    void mergeManifests(List<Aar> libs) throws Exception {
        // The app's manifest is the base; libraries only add elements to it.
        Document app = parse(Files.readAllBytes(base.resolve("src/main/AndroidManifest.xml")));
        Element root = app.getDocumentElement();
        Element application = (Element) root.getElementsByTagName("application").item(0);
        Set<String> removed = new LinkedHashSet<>();
        Set<String> present = new LinkedHashSet<>();
        // Records the key "tag|android:name" of each top-level and application child of the app.
        // Keys marked tools:node="remove" also go into removed, which blocks the same element from
        // every library.
        for (Element el : elements(root)) {
            collect(el, removed, present);
        }
        if (application != null) {
            for (Element el : elements(application)) {
                collect(el, removed, present);
            }
        }
        for (Aar aar : libs) {
            Element libRoot = aar.manifest.getDocumentElement();
            for (Element el : elements(libRoot)) {
                String tag = el.getTagName();
                // From libraries, only application children and uses-permission or permission
                // elements are merged. Other top-level elements and the attributes of a library's
                // application element are not copied. Without an application element in the app
                // manifest, library components are dropped.
                if (tag.equals("application")) {
                    if (application == null) {
                        continue;
                    }
                    for (Element component : elements(el)) {
                        add(app, application, component, aar.pkg, removed, present);
                    }
                } else if (tag.equals("uses-permission") || tag.equals("permission")) {
                    add(app, root, el, aar.pkg, removed, present);
                }
            }
        }
        // stripTools keeps tools:node, so the loop below can still find the remove markers. Those
        // elements are then deleted wherever they sit in the tree.
        stripTools(root);
        // Copied into a list first because elements are removed from the tree while iterating.
        for (Element el : new ArrayList<>(elementsDeep(root))) {
            if ("remove".equals(el.getAttributeNS(TOOLS_NS, "node"))) {
                el.getParentNode().removeChild(el);
            }
        }
        // ${applicationId} is replaced in the serialized text, so placeholders in merged library
        // components are resolved too.
        String text = toString(app).replace("${applicationId}", APP_PACKAGE);
        Files.createDirectories(work);
        Files.writeString(work.resolve("AndroidManifest.xml"), text);
    }

    static void collect(Element el, Set<String> removed, Set<String> present) {
        // Elements without android:name share the key "tag|".
        String key = el.getTagName() + "|" + el.getAttributeNS(ANDROID_NS, "name");
        if ("remove".equals(el.getAttributeNS(TOOLS_NS, "node"))) {
            removed.add(key);
        }
        present.add(key);
    }

    static void add(Document app, Element parent, Element el, String pkg, Set<String> removed, Set<String> present) {
        // The element is deep-copied into the app document before any change, so the library's
        // document is not modified.
        Element copy = (Element) app.importNode(el, true);
        String name = copy.getAttributeNS(ANDROID_NS, "name");
        // A relative name is expanded with the library's package: ".Foo" in package a.b becomes
        // a.b.Foo, which is also the key checked below.
        if (name.startsWith(".")) {
            name = pkg + name;
            copy.setAttributeNS(ANDROID_NS, "android:name", name);
        }
        String key = copy.getTagName() + "|" + name;
        // The first one wins. The app's elements were registered in present first, then libraries
        // follow in aars.txt order. present.add also registers this copy, so a later library's
        // duplicate is skipped.
        if (removed.contains(key) || !present.add(key)) {
            return;
        }
        // A library's own remove marker only keeps that element out.
        if ("remove".equals(copy.getAttributeNS(TOOLS_NS, "node"))) {
            return;
        }
        parent.appendChild(copy);
    }

    static void stripTools(Element el) {
        var attrs = el.getAttributes();
        // Attributes are walked backwards because removing one shifts the indices of later ones.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Node a = attrs.item(i);
            if (TOOLS_NS.equals(a.getNamespaceURI()) && !"node".equals(a.getLocalName())) {
                el.removeAttributeNode((org.w3c.dom.Attr) a);
            }
        }
        for (Element child : elements(el)) {
            stripTools(child);
        }
    }

    // ---------------------------------------------------------------- framework stub

    /** Builds an "android" package with the framework attrs and colours newer than framework-res. */
    Path buildFrameworkStub(List<Aar> libs) throws Exception {
        Path dir = work.resolve("stub");
        deleteTree(dir);
        Files.createDirectories(dir.resolve("res/values"));
        StringBuilder values = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // A null parent limits lookups to the jar and the JDK's bootstrap classes, so android.R is
        // read from android-all.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, null)) {
            Class<?> attr = loader.loadClass("android.R$attr");
            // These five attrs are declared with format float and published at the ids
            // android-all's R$attr holds for them. Library references to them then link to those
            // ids.
            for (String name : List.of("lStar", "windowSplashScreenAnimatedIcon", "windowSplashScreenBackground", "windowSplashScreenAnimationDuration", "windowSplashScreenIconBackgroundColor")) {
                values.append("  <attr name=\"").append(name).append("\" format=\"float\"/>\n");
                pub.append(String.format("  <public type=\"attr\" name=\"%s\" id=\"0x%08x\"/>%n", name, attr.getField(name).getInt(null)));
            }
            Class<?> color = loader.loadClass("android.R$color");
            for (var field : color.getFields()) {
                // Every colour field whose name starts with system_ is declared as #ff808080 and
                // published at android-all's id for it.
                if (field.getName().startsWith("system_")) {
                    values.append("  <color name=\"").append(field.getName()).append("\">#ff808080</color>\n");
                    pub.append(String.format("  <public type=\"color\" name=\"%s\" id=\"0x%08x\"/>%n", field.getName(), field.getInt(null)));
                }
            }
        }
        // values.xml holds the definitions, and public.xml fixes their ids.
        Files.writeString(dir.resolve("res/values/values.xml"), values + "</resources>\n");
        Files.writeString(dir.resolve("res/values/public.xml"), pub + "</resources>\n");
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"" + ANDROID_NS + "\" package=\"android\"/>\n");
        Path apk = work.resolve("android-stub.apk");
        // The resulting android-stub.apk is included by link with -I next to framework-res.
        exec(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    // ---------------------------------------------------------------- link and R classes

    void link(List<Aar> libs, Path appRes, Path stub, List<String> graphs) throws Exception {
        Path rDir = target.resolve("generated-sources/r");
        // Wiped so that R classes of packages no longer linked do not remain.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        // -m writes R.java into package directories under -J. The manifest is the merged one, and
        // the app's tree is the first -S.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "--min-sdk-version", "24", "--target-sdk-version", "35",
                "-M", work.resolve("AndroidManifest.xml").toString(), "-I", FRAMEWORK, "-I", stub.toString(),
                "-S", appRes.toString()));
        List<Aar> withRes = new ArrayList<>(libs.stream().filter(a -> a.res != null).toList());
        // aapt takes the first -S match from left to right. The app's values therefore win over
        // libraries, and among libraries an AAR with a longer R.txt wins over one with a shorter
        // or missing R.txt.
        withRes.sort(Comparator.comparingInt((Aar a) -> a.rTxt.length()).reversed());
        for (Aar aar : withRes) {
            cmd.add("-S");
            cmd.add(aar.res.toString());
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        // --output-text-symbols writes the link's R.txt into work, which is read right below.
        cmd.addAll(List.of("-J", rDir.toString(), "-F", work.resolve("resources.ap_").toString(),
                "--output-text-symbols", work.toString()));
        exec(cmd);

        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            // An R.txt line reads "type kind name value". The limit of 4 keeps an int[] value such
            // as { 0x..., 0x... } in one part. Values are keyed "kind name", for example "xml
            // main".
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) {
                values.put(parts[1] + " " + parts[2], parts[3]);
            }
        }
        Path appR = rDir.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java");
        String r = Files.readString(appR);
        StringBuilder nav = new StringBuilder("    public static final class navigation {\n");
        for (String graph : graphs) {
            nav.append("        public static final int ").append(graph).append(" = ")
                    .append(values.get("xml " + graph)).append(";\n");
        }
        nav.append("    }\n}");
        // lastIndexOf cuts off R's closing brace; nav then closes both the navigation class and R.
        r = r.substring(0, r.lastIndexOf('}')) + nav + "\n";
        Files.writeString(appR, r);

        // The TreeMap keeps packages sorted, and AARs sharing a package share one symbol map.
        Map<String, Map<String, String>> byPackage = new TreeMap<>();
        for (Aar aar : libs) {
            if (aar.pkg.equals(APP_PACKAGE)) {
                continue;
            }
            Map<String, String> symbols = byPackage.computeIfAbsent(aar.pkg, k -> new TreeMap<>());
            for (String line : aar.rTxt.split("\n")) {
                String[] parts = line.trim().split(" ", 4);
                // Only symbols that the app link also produced are kept, with the Java type from
                // the library's R.txt and the value from the app's. Library code thus sees the
                // app's ids. An AAR without R.txt still gets an R with no nested classes.
                if (parts.length == 4 && values.containsKey(parts[1] + " " + parts[2])) {
                    symbols.put(parts[1] + " " + parts[2], parts[0]);
                }
            }
        }
        for (var entry : byPackage.entrySet()) {
            Map<String, StringBuilder> classes = new LinkedHashMap<>();
            for (var symbol : entry.getValue().entrySet()) {
                String[] key = symbol.getKey().split(" ");
                String type = symbol.getValue();
                String value = values.get(symbol.getKey());
                // Keys sort as "kind name", so each kind's fields arrive together and the
                // LinkedHashMap keeps the kinds sorted. The fields are static but not final, so
                // they are not compile-time constants. int[] values get "new int[]" before their
                // braces.
                classes.computeIfAbsent(key[0], k -> new StringBuilder())
                        .append("        public static ").append(type).append(' ').append(key[1]).append(" = ")
                        .append(type.equals("int[]") ? "new int[] " + value : value).append(";\n");
            }
            StringBuilder java = new StringBuilder("package " + entry.getKey() + ";\n\npublic final class R {\n");
            for (var cls : classes.entrySet()) {
                java.append("    public static final class ").append(cls.getKey()).append(" {\n")
                        .append(cls.getValue()).append("    }\n");
            }
            java.append("}\n");
            Path out = rDir.resolve(entry.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, java);
        }
    }

    // ---------------------------------------------------------------- helpers

    static void exec(List<String> cmd) throws Exception {
        // The two 0x01 packages make aapt warn about the stub's ids on every use; those lines are dropped.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // stderr is merged into stdout, and all output is read before waitFor, so a child writing
        // a lot cannot block on a full pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        for (String line : out.split("\n")) {
            if (!line.isBlank() && !line.matches(".*(0x0101|#0101|Entry identifier 0x).*")) {
                System.out.println(line);
            }
        }
        // A nonzero exit fails the build with the whole command line in the message.
        if (p.waitFor() != 0) {
            throw new IllegalStateException("failed: " + String.join(" ", cmd));
        }
    }

    /**
     * A missing file gives an empty list. The returned list is mutable, as run's removeAll needs.
     */
    static List<Path> readList(Path file) throws IOException {
        List<Path> out = new ArrayList<>();
        if (Files.exists(file)) {
            // Entries are separated by the platform path separator (':' on Unix) and trimmed;
            // blank ones are skipped.
            for (String s : Files.readString(file).trim().split(java.io.File.pathSeparator)) {
                if (!s.isBlank()) {
                    out.add(Path.of(s.trim()));
                }
            }
        }
        return out;
    }

    /**
     * A missing path gives 0, so it never counts as newer than the apk. Otherwise the result is
     * the latest modification time of the path and everything under it, directories included.
     */
    static long newest(Path path) throws IOException {
        if (!Files.exists(path)) {
            return 0;
        }
        try (Stream<Path> walk = Files.walk(path)) {
            return walk.mapToLong(p -> p.toFile().lastModified()).max().orElse(0);
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        // A missing source still yields an empty target, which link passes as the app's -S
        // directory.
        if (!Files.isDirectory(from)) {
            Files.createDirectories(to);
            return;
        }
        // Files.walk yields a directory before its contents, so each target directory exists
        // before files are copied into it.
        try (Stream<Path> walk = Files.walk(from)) {
            for (Path p : walk.toList()) {
                Path out = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(out);
                } else {
                    Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(dir)) {
            // Reverse sorted order puts each child before its parent, so every directory is empty
            // when it is deleted.
            for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(p);
            }
        }
    }

    static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
        // Namespace awareness is required by the getNamespaceURI, getAttributeNS and
        // lookupNamespaceURI calls on parsed documents.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    static String toString(Document doc) throws Exception {
        // An identity transform with no indentation, encoded as utf-8.
        var transformer = TransformerFactory.newDefaultInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(doc), new StreamResult(out));
        return out.toString();
    }

    static void write(Document doc, Path file) throws Exception {
        Files.writeString(file, toString(doc));
    }

    /**
     * Returns a snapshot list of the direct element children, so callers may change the tree while
     * iterating it.
     */
    static List<Element> elements(Element parent) {
        List<Element> out = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                out.add((Element) n);
            }
        }
        return out;
    }

    /**
     * Pre-order: each element comes before its descendants.
     */
    static List<Element> elementsDeep(Element parent) {
        List<Element> out = new ArrayList<>();
        for (Element el : elements(parent)) {
            out.add(el);
            out.addAll(elementsDeep(el));
        }
        return out;
    }
}
