/*
 * Stand-in camera: a plain stand-in for the action camera (a device; it is not rebuilt) so that the
 * app's camera code runs on this machine. JDK only. It keeps its own state (mode, setting values,
 * recording and its timer, self-timer and interval countdowns, battery, SD card totals, its own menu,
 * the media files of a card folder) and serves, on the host it is given (the app's camera.ip setting):
 * - HTTP port 80: GET /?custom=1&cmd=N[&par=P|&str=S] in the reply shapes the app parses, the card's
 *   files (GET with Range, at a set pace if asked; ?custom=1&cmd=4001 gives a JPEG thumbnail) and POST /OTA (firmware upload);
 * - port 3333: the event socket, one Cmd/Status message per write when its state changes;
 * - ports 554 and 8192: preview links that answer (RTSP "200 OK" replies, a stream of JPEG frames).
 * Start: CameraStandIn.start(host, cardFolder) from a test, or after `mvn -B -q compile`:
 *   java -cp target/classes standin.CameraStandIn [host] [cardFolder]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class CameraStandIn implements Closeable {

    /** The running stand-in is kept here, JVM-wide, so a new start (another test sandbox) replaces it. */
    private static final String RUNNING = "standin.camera";
    /** cmd=3012: model key "580-C110+", firmware V1.0.0 (assets/cparams/580-C110+$*.json). */
    static final String[] VERSION = {"580", "C110+", "V1.0.0"};
    /** The setting keys the app reads from cmd=3014; each value is an index into its option list. */
    private static final String[] SETTING_KEYS = {"3009", "2002", "9040", "9041", "9031", "3060", "2022",
            "9003", "9005", "9035", "9025", "9019", "9009", "1009", "2003", "2019", "9015", "9010", "1012",
            "9022", "9021", "9032", "9185", "1007", "1008", "1002"};
    private static final int[] SELF_TIMER = {0, 3, 5, 10};       // 9010 index -> seconds
    private static final int[] INTERVAL = {3, 5, 10, 20, 30, 60}; // 1012 index -> seconds
    private static final int[] BURST = {3, 5, 10};                // 9015 index -> photos
    private static final DateTimeFormatter NAME = DateTimeFormatter.ofPattern("yyyy_MMdd_HHmmss");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");

    private final File card;
    private final HttpServer http;
    private final HttpServer preview;
    private final ServerSocket events;
    private final ServerSocket rtsp;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final ExecutorService pushes = Executors.newSingleThreadExecutor(DAEMON);
    private final ScheduledExecutorService ticks = Executors.newSingleThreadScheduledExecutor(DAEMON);
    private volatile boolean closed;

    // state, guarded by this
    private int mode = 1;
    private final Map<String, String> settings = new LinkedHashMap<>();
    private boolean recording;
    private int recordSeconds;
    private int countdown;
    private boolean timeLapse;
    private int lapseLeft;
    private boolean burst;
    private int battery;
    private boolean charging;
    private long total = 32L << 30;
    private Duration clock = Duration.ZERO;
    private int zoom;
    private String[] version = VERSION;
    private boolean menuOpen;
    /** Every command received, as "cmd" or "cmd=par", oldest first. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** The Range header of every file GET ("" for none), oldest first. */
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    /** Bytes a second a file is sent at, as over the camera's Wi-Fi; 0 sends it as fast as it can. */
    public volatile int bytesPerSecond;

    private static final ThreadFactory DAEMON = r -> {
        Thread t = new Thread(r, "camera-stand-in");
        t.setDaemon(true);
        return t;
    };

    public static synchronized CameraStandIn start(String host, File card) throws IOException {
        Object running = System.getProperties().get(RUNNING);
        if (running instanceof Closeable) ((Closeable) running).close();
        CameraStandIn camera = new CameraStandIn(host, card);
        System.getProperties().put(RUNNING, camera);
        return camera;
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : System.getProperty("camera.ip", "127.0.0.1");
        File card = new File(args.length > 1 ? args[1] : "camera-card");
        start(host, card);
        System.out.println("Stand-in camera on " + host + " (80, 3333, 554, 8192), card " + card.getAbsolutePath());
        Thread.currentThread().join();
    }

    private CameraStandIn(String host, File card) throws IOException {
        System.setProperty("java.awt.headless", "true");
        this.card = card.getCanonicalFile();
        new File(this.card, "DCIM/MOVIE").mkdirs();
        new File(this.card, "DCIM/PHOTO").mkdirs();
        resetSettings();
        http = HttpServer.create(new InetSocketAddress(host, 80), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(DAEMON));
        preview = HttpServer.create(new InetSocketAddress(host, 8192), 0);
        preview.createContext("/", this::frames);
        preview.setExecutor(Executors.newCachedThreadPool(DAEMON));
        events = new ServerSocket();
        events.bind(new InetSocketAddress(host, 3333));
        rtsp = new ServerSocket();
        rtsp.bind(new InetSocketAddress(host, 554));
        http.start();
        preview.start();
        DAEMON.newThread(this::acceptEvents).start();
        DAEMON.newThread(this::acceptRtsp).start();
        ticks.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    @Override
    public void close() {
        closed = true;
        http.stop(0);
        preview.stop(0);
        quietly(events);
        quietly(rtsp);
        for (Socket s : clients) quietly(s);
        pushes.shutdownNow();
        ticks.shutdownNow();
        System.getProperties().remove(RUNNING, this);
    }

    /** Battery level 0 (full) to 4 (low), and charging: pushed as 8003 and 3020 status 22/23. */
    public synchronized void setBattery(int level, boolean charging) {
        if (charging != this.charging) push(3020, charging ? 22 : 23);
        if (level != battery) push(8003, level);
        this.battery = level;
        this.charging = charging;
    }

    /** Another model for cmd=3012: its chip and name, e.g. "530", "SJ30" (firmware stays V1.0.0). */
    public synchronized void setModel(String chip, String name) {
        version = new String[] {chip, name, VERSION[2]};
    }

    /**
     * The card's size in bytes; 0 takes the card out (pushed as 3020 -22), a card left with no room
     * is full (3020 -11; a recording ends with what it has).
     */
    public synchronized void setCardTotal(long total) {
        boolean out = total == 0 && this.total != 0;
        this.total = total;
        if (out) {
            recording = false;
            push(3020, -22);
        } else if (total > 0 && free() <= 0) {
            if (recording) {
                recording = false;
                newFile("MOVIE", "MP4", video(recordSeconds));
            }
            push(3020, -11);
        }
    }

    /** The camera's own menu open or shut: while it is open the camera refuses setting changes (Status -1). */
    public synchronized void setMenuOpen(boolean open) {
        menuOpen = open;
    }

    /** The mode button on the camera: the new mode is pushed as 9200. */
    public synchronized void setMode(int newMode) {
        changeMode(newMode);
    }

    // ---- commands ----

    private synchronized String command(int cmd, String par, String str) {
        received.add(par == null ? String.valueOf(cmd) : cmd + "=" + par);
        switch (cmd) {
            case 1001: return capture();
            case 2001: return "1".equals(par) ? startRecording() : stopRecording();
            case 2015: return reply(cmd, 0);
            case 2016: return reply(cmd, 0, "Value", String.valueOf(recording ? recordSeconds : 0));
            case 3001: return changeMode(intOf(par, mode));
            case 3005: return setClock(cmd, LocalDate.parse(str).atTime(now().toLocalTime()));
            case 3006: return setClock(cmd, now().toLocalDate().atTime(LocalTime.parse(str)));
            case 3007:
                stopAll();
                push(3020, 21);
                ticks.schedule(() -> { for (Socket s : clients) quietly(s); }, 1, TimeUnit.SECONDS);
                return reply(cmd, 0);
            case 3010:
                stopAll();
                for (File f : files(new File(card, "DCIM"))) f.delete();
                return reply(cmd, 0);
            case 3011:
                stopAll();
                resetSettings();
                changeMode(1);
                return reply(cmd, 0);
            case 3012: return version();
            case 3013: return otaToRoot();
            case 3014: return allSettings();
            case 3015: return fileList();
            case 3016: return reply(cmd, state(), "Countdown", String.valueOf(mode == 0 ? countdown : timeLapse ? lapseLeft : 0));
            case 3017: {
                long free = free();
                if (total == 0) return reply(cmd, 0);
                return reply(cmd, free > 0 ? 3 : 2, "Total", String.valueOf(total), "Free", String.valueOf(free));
            }
            case 3019: return reply(cmd, 0, "Value", String.valueOf(charging ? 5 : battery));
            case 1003: return reply(cmd, 0, "Value", String.valueOf(free() / (4L << 20)));
            case 2009: return reply(cmd, 0, "Value", String.valueOf(free() / (4L << 20)));
            case 3027: return reply(cmd, 0, "Value", "0");
            case 4003: {
                File f = cardFile(str == null ? null : str.replace("A:\\", "/").replace('\\', '/'));
                return reply(cmd, f != null && f.isFile() && f.delete() ? 0 : -1);
            }
            case 9030:
                zoom = intOf(par, 0);
                return reply(cmd, 0);
            case 9041: {
                String value = "1".equals(settings.get("9041")) ? "0" : "1";
                settings.put("9041", value);
                push(8002, 9041, Integer.parseInt(value));
                return reply(cmd, Integer.parseInt(value), "RES", settings.get("2002"), "GOLF", settings.get("9022"));
            }
            case 9080:
                new File(card, "OTA").mkdirs();
                return reply(cmd, 0);
            default:
                // any other command with a value is a setting code
                int value = intOf(par, Integer.MIN_VALUE);
                if (value == Integer.MIN_VALUE || menuOpen) return reply(cmd, -1);
                settings.put(String.valueOf(cmd), String.valueOf(value));
                push(8002, cmd, value);
                return reply(cmd, 0);
        }
    }

    private String capture() {
        if (total == 0) return reply(1001, -22);
        if (free() <= 0) return reply(1001, -11);
        if (mode == 0) {
            if (countdown > 0) return reply(1001, 0);
            countdown = SELF_TIMER[Math.min(index("9010"), SELF_TIMER.length - 1)];
            if (countdown > 0) {
                push(3020, 19);
            } else {
                newPhoto();
                push(3020, 20);
            }
        } else if (mode == 4) {
            timeLapse = !timeLapse;
            if (timeLapse) {
                lapseLeft = interval();
                push(3020, 10);
                push(3020, 31);
            } else {
                push(3020, 11);
            }
        } else if (mode == 6) {
            if (!burst) {
                burst = true;
                push(3020, 18);
            }
        } else {
            newPhoto();
        }
        return reply(1001, 0);
    }

    private String startRecording() {
        if (total == 0) return reply(2001, -22);
        if (free() <= 0) return reply(2001, -11);
        if (!recording) {
            recording = true;
            recordSeconds = 0;
            push(3020, recordEvent(true));
        }
        return reply(2001, 0);
    }

    private String stopRecording() {
        if (recording) {
            recording = false;
            newFile("MOVIE", "MP4", video(recordSeconds));
            push(3020, recordEvent(false));
        }
        return reply(2001, 0);
    }

    private int recordEvent(boolean start) {
        switch (mode) {
            case 3: return start ? 1 : 2;
            case 8: return start ? 3 : 4;
            case 10: return start ? 5 : 6;
            case 9: return start ? 12 : 13;
            case 11: return start ? 14 : 15;
            default: return start ? 8 : 9;
        }
    }

    private String changeMode(int newMode) {
        stopAll();
        boolean changed = newMode != mode;
        mode = newMode;
        if (changed && newMode != 2) push(9200, newMode);
        return reply(3001, 0);
    }

    /** Whatever runs is finished the way its own stop would finish it. */
    private void stopAll() {
        if (recording) stopRecording();
        if (timeLapse) {
            timeLapse = false;
            push(3020, 11);
        }
        countdown = 0;
    }

    private synchronized void tick() {
        if (recording) push(2020, ++recordSeconds);
        if (countdown > 0 && --countdown == 0) {
            newPhoto();
            push(3020, 20);
        }
        if (timeLapse && --lapseLeft <= 0) {
            newPhoto();
            lapseLeft = interval();
            push(3020, 31);
        }
        if (burst) {
            for (int i = BURST[Math.min(index("9015"), BURST.length - 1)]; i > 0; i--) newPhoto();
            burst = false;
            push(3020, 17);
        }
    }

    /** 3016: 5 = interval photos running (mode 4), 7 = burst running (mode 6), else the mode. */
    private int state() {
        if (mode == 4 && timeLapse) return 5;
        if (mode == 6 && burst) return 7;
        return mode;
    }

    private int interval() {
        return INTERVAL[Math.min(index("1012"), INTERVAL.length - 1)];
    }

    private int index(String key) {
        return Math.max(0, intOf(settings.get(key), 0));
    }

    private void resetSettings() {
        settings.clear();
        for (String key : SETTING_KEYS) settings.put(key, "0");
    }

    private String setClock(int cmd, LocalDateTime time) {
        clock = Duration.between(LocalDateTime.now(), time);
        return reply(cmd, 0);
    }

    private LocalDateTime now() {
        return LocalDateTime.now().plus(clock);
    }

    private String version() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>3012</Cmd>\n<Status>0</Status>\n"
                + "<String>" + version[0] + "</String>\n<String>" + version[1] + "</String>\n<String>" + version[2]
                + "</String>\n<FLASH>0</FLASH>\n</Function>";
    }

    private String allSettings() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>3014</Cmd>\n<Status>0</Status>\n");
        for (Map.Entry<String, String> e : settings.entrySet()) {
            sb.append("<Cmd>").append(e.getKey()).append("</Cmd>\n<Status>").append(e.getValue()).append("</Status>\n");
        }
        return sb.append("</Function>").toString();
    }

    private String fileList() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n<ALLFile>\n");
        for (File f : files(new File(card, "DCIM"))) {
            String path = "A:\\" + card.toPath().relativize(f.toPath()).toString().replace('/', '\\');
            LocalDateTime time = LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(f.lastModified()), ZoneId.systemDefault());
            sb.append("<File>\n<NAME>").append(xml(f.getName())).append("</NAME>\n<FPATH>").append(xml(path))
                    .append("</FPATH>\n<SIZE>").append(f.length()).append("</SIZE>\n<TIME>").append(TIME.format(time))
                    .append("</TIME>\n</File>\n");
        }
        return sb.append("</ALLFile>\n</LIST>").toString();
    }

    /**
     * Files uploaded to OTA are only moved to the card's root, under the same names. Nothing is
     * installed, and cmd=3012 goes on reporting the version set by VERSION or setModel, whatever
     * was uploaded.
     */
    private String otaToRoot() {
        File[] uploaded = new File(card, "OTA").listFiles();
        if (uploaded != null) {
            for (File f : uploaded) f.renameTo(new File(card, f.getName()));
        }
        return reply(3013, 0);
    }

    static String reply(int cmd, int status, String... tagsAndValues) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>")
                .append(cmd).append("</Cmd>\n<Status>").append(status).append("</Status>\n");
        for (int i = 0; i + 1 < tagsAndValues.length; i += 2) {
            sb.append('<').append(tagsAndValues[i]).append('>').append(tagsAndValues[i + 1])
                    .append("</").append(tagsAndValues[i]).append(">\n");
        }
        return sb.append("</Function>").toString();
    }

    // ---- card ----

    private long free() {
        long used = 0;
        for (File f : files(card)) used += f.length();
        return Math.max(0, total - used);
    }

    private static List<File> files(File dir) {
        List<File> all = new ArrayList<>();
        File[] list = dir.listFiles();
        if (list == null) return all;
        java.util.Arrays.sort(list);
        for (File f : list) {
            if (f.isDirectory()) all.addAll(files(f));
            else all.add(f);
        }
        return all;
    }

    /** A card path ("/DCIM/MOVIE/x.MP4") as a file inside the card folder, or null outside it. */
    private File cardFile(String path) {
        if (path == null) return null;
        try {
            File f = new File(card, path).getCanonicalFile();
            return f.toPath().startsWith(card.toPath()) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Each photo is one flat 640 × 360 colour taken from the low bits of System.nanoTime, not a
     * picture from a lens. The file names and sizes are real files on the card, but their content
     * carries no scene.
     */
    private void newPhoto() {
        newFile("PHOTO", "JPG", jpeg(frame(640, 360, (int) System.nanoTime())));
    }

    private void newFile(String folder, String extension, byte[] content) {
        LocalDateTime time = now();
        File dir = new File(card, "DCIM/" + folder);
        dir.mkdirs();
        int number = files(new File(card, "DCIM")).size() + 1;
        File f;
        while ((f = new File(dir, String.format("%s_%03d.%s", NAME.format(time), number % 1000, extension))).exists()) {
            number++;
        }
        try {
            Files.write(f.toPath(), content);
            f.setLastModified(time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** An MP4 container head (ftyp) and an empty media box, 32 KiB per recorded second. */
    private static byte[] video(int seconds) {
        // The recording's length is kept between 1 and 128 seconds here, so a file never grows
        // past 4 MiB plus its 32 header bytes. A 200 second recording gives 32 KiB × 128 = 4 MiB,
        // and a 0 second one gives 32 KiB. Its media box holds only zero bytes, so unlike a real
        // recording there is no picture or sound in it to decode.
        int media = 32 * 1024 * Math.max(1, Math.min(seconds, 128));
        byte[] b = new byte[24 + 8 + media];
        putBox(b, 0, 24, "ftyp");
        System.arraycopy("isom\0\0\2\0isommp41".getBytes(StandardCharsets.ISO_8859_1), 0, b, 8, 16);
        putBox(b, 24, 8 + media, "mdat");
        return b;
    }

    private static void putBox(byte[] b, int at, int size, String type) {
        b[at] = (byte) (size >>> 24);
        b[at + 1] = (byte) (size >>> 16);
        b[at + 2] = (byte) (size >>> 8);
        b[at + 3] = (byte) size;
        System.arraycopy(type.getBytes(StandardCharsets.ISO_8859_1), 0, b, at + 4, 4);
    }

    private static BufferedImage frame(int width, int height, int seed) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(seed & 0xFFFFFF));
        g.fillRect(0, 0, width, height);
        g.dispose();
        return image;
    }

    private static byte[] thumbnail(File f) throws IOException {
        BufferedImage source = f.getName().toLowerCase().endsWith(".jpg") ? ImageIO.read(f) : null;
        BufferedImage thumb = frame(160, 90, f.getName().hashCode());
        if (source != null) {
            Graphics2D g = thumb.createGraphics();
            g.drawImage(source, 0, 0, 160, 90, null);
            g.dispose();
        }
        return jpeg(thumb);
    }

    private static byte[] jpeg(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod()) && "/OTA".equals(path)) {
                upload(ex);
            } else if ("/".equals(path) && query.containsKey("cmd")) {
                String body = command(intOf(query.get("cmd"), -1), query.get("par"), query.get("str"));
                send(ex, 200, "text/xml; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
            } else {
                File f = cardFile(path);
                if (f == null || !f.isFile()) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else if ("4001".equals(query.get("cmd"))) {
                    send(ex, 200, "image/jpeg", thumbnail(f));
                } else {
                    String range = ex.getRequestHeaders().getFirst("Range");
                    ranges.add(range == null ? "" : range);
                    serveFile(ex, f, bytesPerSecond);
                }
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The multipart form's one file part goes to OTA/<its file name> on the card. */
    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            send(ex, 400, "text/plain", "no multipart".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        int head = text.indexOf(boundary);
        int start = text.indexOf("\r\n\r\n", head) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(text.substring(head, start));
        if (head < 0 || start < 4 || end < 0 || !name.find()) {
            send(ex, 400, "text/plain", "no file part".getBytes(StandardCharsets.UTF_8));
            return;
        }
        File dir = new File(card, "OTA");
        dir.mkdirs();
        Files.write(new File(dir, new File(name.group(1)).getName()).toPath(), java.util.Arrays.copyOfRange(body, start, end));
        send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
    }

    /** GET of a file: 200 with the whole file, or 206 with Content-Range for "Range: bytes=N-[M]". */
    static void serveFile(HttpExchange ex, File f) throws IOException {
        serveFile(ex, f, 0);
    }

    /** The same, sent at most bytesPerSecond a second (0: no limit). */
    static void serveFile(HttpExchange ex, File f, int bytesPerSecond) throws IOException {
        long length = f.length();
        long from = 0;
        long to = length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        boolean partial = range != null && range.startsWith("bytes=");
        if (partial) {
            // Only one first-last range is read. HTTP also allows a suffix range such as
            // bytes=-500 (the last 500 bytes) and lists such as bytes=0-99,200-299. Both reach
            // Long.parseLong with an empty or comma-holding text, which throws, and exchange then
            // answers 500 instead of serving those bytes.
            String[] ends = range.substring(6).split("-", -1);
            from = Long.parseLong(ends[0].trim());
            if (ends.length > 1 && !ends[1].trim().isEmpty()) to = Math.min(to, Long.parseLong(ends[1].trim()));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        long count = to - from + 1;
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
        ex.sendResponseHeaders(partial ? 206 : 200, head ? -1 : count == 0 ? -1 : count);
        if (head || count == 0) return;
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[64 * 1024];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) break;
                out.write(buf, 0, n);
                count -= n;
                if (bytesPerSecond > 0) pace(n * 1000L / bytesPerSecond);
            }
        }
    }

    private static void pace(long millis) throws IOException {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new java.io.InterruptedIOException();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    // ---- event socket and preview ----

    private void acceptEvents() {
        while (!closed) {
            try {
                Socket s = events.accept();
                s.setTcpNoDelay(true);
                clients.add(s);
            } catch (IOException e) {
                return;
            }
        }
    }

    private void push(int cmd, int status) {
        send(reply(cmd, status));
    }

    private void push(int cmd, int key, int status) {
        send("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + cmd + "</Cmd>\n<Cmd2>" + key
                + "</Cmd2>\n<Status>" + status + "</Status>\n</Function>");
    }

    /** One message per write, with a pause after it, since the app reads each read() as one message. */
    private void send(String message) {
        if (closed) return;
        pushes.execute(() -> {
            byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
            for (Socket s : clients) {
                try {
                    OutputStream out = s.getOutputStream();
                    out.write(bytes);
                    out.flush();
                } catch (IOException e) {
                    clients.remove(s);
                    quietly(s);
                }
            }
            try {
                Thread.sleep(150);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        });
    }

    private void acceptRtsp() {
        while (!closed) {
            try {
                Socket s = rtsp.accept();
                DAEMON.newThread(() -> answerRtsp(s)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Each RTSP request gets "200 OK" with its CSeq; no media is sent. */
    private static void answerRtsp(Socket s) {
        // Every request, whatever its method, gets a bare 200 with only CSeq echoed. RTSP itself
        // has a DESCRIBE reply carry an SDP body and a SETUP reply carry Session and Transport
        // headers. Here neither is sent, so a player can make no stream out of these answers.
        try (s; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            OutputStream out = s.getOutputStream();
            String line;
            String seq = "0";
            while ((line = in.readLine()) != null) {
                if (line.toLowerCase().startsWith("cseq:")) seq = line.substring(5).trim();
                if (line.isEmpty()) {
                    out.write(("RTSP/1.0 200 OK\r\nCSeq: " + seq + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            }
        } catch (IOException ignored) {
        }
    }

    /** Port 8192: a multipart stream of plain JPEG frames, five a second, until the viewer leaves. */
    private void frames(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=frame");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            for (int i = 0; !closed; i++) {
                byte[] jpeg = jpeg(frame(320, 180, i * 0x010203));
                out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                out.write(jpeg);
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                out.flush();
                Thread.sleep(200);
            }
        } catch (IOException | InterruptedException ignored) {
        } finally {
            ex.close();
        }
    }

    // ---- small helpers ----

    static int intOf(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void quietly(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
