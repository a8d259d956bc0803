/*
 * Stand-in firmware back end: a small replacement of the vendor's firmware server, which can't be had
 * here. JDK only. On the address of the app's firmware.server setting it answers, from the firmware
 * files in the folder it is given:
 * - POST api/Firmware/GetFirmware {"Model","DeviceVersion","flashType"}: code 200 and the newest
 *   <folder>/<Model>/<version>/<file> when that version is above DeviceVersion, else code 404;
 * - POST /api/firmware/download {"Model","flashType"}: code 200 and <folder>/<Model>/handler/<version>/<file>
 *   (the grip's firmware) when there is one, else code 404;
 * - GET /files/...: the file download named in download_url (Range served), each answer after a
 *   moment's latency, as a server across the internet gives;
 * - GET /: 200, for the app's internet probe (internet.probe setting).
 * Start: FirmwareStandIn.start(folder, baseUrl) from a test, or after `mvn -B -q compile`:
 *   java -cp target/classes standin.FirmwareStandIn [baseUrl] [folder]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FirmwareStandIn implements Closeable {

    /** The running stand-in is kept here, JVM-wide, so a new start (another test sandbox) replaces it. */
    private static final String RUNNING = "standin.firmware";

    private final File folder;
    private final HttpServer http;

    public static synchronized FirmwareStandIn start(File folder, String baseUrl) throws IOException {
        Object running = System.getProperties().get(RUNNING);
        if (running instanceof Closeable) ((Closeable) running).close();
        FirmwareStandIn server = new FirmwareStandIn(folder, URI.create(baseUrl));
        System.getProperties().put(RUNNING, server);
        return server;
    }

    public static void main(String[] args) throws Exception {
        String baseUrl = args.length > 0 ? args[0] : System.getProperty("firmware.server", "http://127.0.0.1:8090");
        File folder = new File(args.length > 1 ? args[1] : "firmware-files");
        start(folder, baseUrl);
        System.out.println("Stand-in firmware back end on " + baseUrl + ", files " + folder.getAbsolutePath());
        Thread.currentThread().join();
    }

    private FirmwareStandIn(File folder, URI base) throws IOException {
        this.folder = folder.getCanonicalFile();
        int port = base.getPort() > 0 ? base.getPort() : "https".equals(base.getScheme()) ? 443 : 80;
        http = HttpServer.create(new InetSocketAddress(base.getHost(), port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "firmware-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    @Override
    public void close() {
        http.stop(0);
        System.getProperties().remove(RUNNING, this);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String lower = path.toLowerCase(Locale.ROOT);
            if (lower.endsWith("api/firmware/getfirmware")) {
                String body = request(ex);
                String model = field(body, "Model");
                File newest = newest(new File(folder, model));
                boolean newer = newest != null && compare(newest.getParentFile().getName(), field(body, "DeviceVersion")) > 0;
                json(ex, newer ? found(ex, model, newest) : notFound());
            } else if (lower.endsWith("api/firmware/download")) {
                String model = field(request(ex), "Model");
                File newest = newest(new File(new File(folder, model), "handler"));
                json(ex, newest != null ? found(ex, model, newest) : notFound());
            } else if (path.startsWith("/files/")) {
                File f = new File(folder, path.substring(7)).getCanonicalFile();
                if (f.toPath().startsWith(folder.toPath()) && f.isFile()) {
                    latency();
                    CameraStandIn.serveFile(ex, f);
                } else {
                    CameraStandIn.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else if ("/".equals(path)) {
                CameraStandIn.send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else {
                CameraStandIn.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            CameraStandIn.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void latency() throws IOException {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    /** The JSON body of a POST, or the query of a GET (the fields are read the same way from both). */
    private static String request(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!body.isEmpty()) return body;
        StringBuilder sb = new StringBuilder();
        CameraStandIn.query(ex.getRequestURI().getRawQuery())
                .forEach((k, v) -> sb.append('"').append(k).append("\":\"").append(v).append("\","));
        return sb.toString();
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    /** The first file of the highest version folder under dir, or null. */
    private static File newest(File dir) {
        File[] versions = dir.listFiles(f -> f.isDirectory() && !"handler".equals(f.getName()));
        if (versions == null || versions.length == 0) return null;
        Arrays.sort(versions, (a, b) -> compare(a.getName(), b.getName()));
        File[] files = versions[versions.length - 1].listFiles(File::isFile);
        if (files == null || files.length == 0) return null;
        Arrays.sort(files);
        return files[0];
    }

    /** Versions compared number by number: "V1.10.0" is above "V1.9.2". */
    static int compare(String a, String b) {
        String[] x = a.replaceAll("^\\D+", "").split("\\D+");
        String[] y = b.replaceAll("^\\D+", "").split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? CameraStandIn.intOf(x[i], 0) : 0;
            long q = i < y.length ? CameraStandIn.intOf(y[i], 0) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private String found(HttpExchange ex, String model, File file) throws IOException {
        String path = "/files/" + folder.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
        String url;
        try {
            url = new URI("http", ex.getRequestHeaders().getFirst("Host"), path, null, null).toASCIIString();
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
        String version = file.getParentFile().getName();
        return "{\"code\":200,\"message\":\"\",\"count\":1,\"data\":{"
                + "\"download_url\":\"" + esc(url) + "\","
                + "\"hash\":\"" + md5(file) + "\","
                + "\"firmware_size\":\"" + String.format(Locale.ROOT, "%.1fM", file.length() / 1048576.0) + "\","
                + "\"device_logo\":\"\","
                + "\"firmware_version\":\"" + esc(version) + "\","
                + "\"firmware_model\":\"" + esc(model) + "\","
                + "\"firmware_postfix\":\"" + esc(file.getName()) + "\","
                + "\"deviceType\":0,"
                + "\"upgrade_desc\":\"" + esc("Firmware " + version) + "\","
                + "\"firmware_min_version\":\"\"}}";
    }

    private static String notFound() {
        return "{\"code\":404,\"message\":\"no newer firmware\",\"count\":0,\"data\":null}";
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        CameraStandIn.send(ex, 200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[64 * 1024];
            for (int n; (n = in.read(buf)) > 0; ) md.update(buf, 0, n);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
