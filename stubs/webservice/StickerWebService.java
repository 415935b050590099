/*
 * Stand-in for the sticker app's web service (the maker's server, which can't be had here).
 *
 * It serves sticker packs read from a data folder, where each subfolder is one pack and the
 * folder name is the pack identifier. A pack folder holds a pack.properties file with the pack
 * texts, a tray image and the sticker images. Served paths:
 *
 *   GET /webservice/GetJsonForStickerCategory.php?pkg=...   pack list as JSON
 *   GET /webservice/zips/<identifier>.zip                   the pack's images as a zip
 *   GET /webservice/BFF Sticker/<identifier>/<file>         one file of a pack
 *
 * Clients reach it as an HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so
 * request lines usually carry an absolute URL, which may contain raw spaces.
 */
package webservice;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Small HTTP/1.1 server on a plain {@link ServerSocket} that serves sticker packs from disk.
 * Each connection is handled on its own daemon thread and answers one request, then closes.
 */
public class StickerWebService {

    private static final String PREFIX = "/webservice/";
    private static final String JSON_PATH = "GetJsonForStickerCategory.php";
    private static final String ZIPS_DIR = "zips";
    private static final String FILES_DIR = "BFF Sticker";
    private static final String PROPERTIES_FILE = "pack.properties";
    private static final String DEFAULT_BASE = "http://api.example";
    private static final int MAX_HEAD_BYTES = 64 * 1024;
    private static final int READ_TIMEOUT_MILLIS = 30_000;
    private static final LocalDateTime ZIP_ENTRY_TIME = LocalDateTime.of(1980, 1, 1, 0, 0);

    private final int requestedPort;
    private final File dataDir;
    private volatile int boundPort;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private volatile ServerSocket serverSocket;
    private volatile ExecutorService workers;

    /**
     * Creates a server for the given port (0 picks any free port) serving packs from dataDir.
     */
    public StickerWebService(int port, File dataDir) {
        this.requestedPort = port;
        this.dataDir = dataDir;
    }

    /**
     * Returns the port listened on once started (kept after stop), else the port asked for.
     */
    public int getPort() {
        return boundPort != 0 ? boundPort : requestedPort;
    }

    /**
     * Binds to 127.0.0.1 and starts accepting connections; returns once listening.
     */
    public synchronized void start() throws IOException {
        if (serverSocket != null) {
            throw new IllegalStateException("Already started");
        }
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort));
        boundPort = socket.getLocalPort();
        ExecutorService pool = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "sticker-webservice");
            thread.setDaemon(true);
            return thread;
        });
        workers = pool;
        serverSocket = socket;
        Thread acceptor = new Thread(() -> acceptLoop(socket, pool), "sticker-webservice-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Closes the listening socket and open connections, and stops the threads.
     */
    public synchronized void stop() {
        ServerSocket socket = serverSocket;
        if (socket == null) {
            return;
        }
        serverSocket = null;
        closeQuietly(socket);
        for (Socket client : clients) {
            closeQuietly(client);
        }
        workers.shutdownNow();
        try {
            workers.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        workers = null;
    }

    private void acceptLoop(ServerSocket socket, ExecutorService pool) {
        while (!socket.isClosed()) {
            Socket client;
            try {
                client = socket.accept();
            } catch (IOException e) {
                return;
            }
            clients.add(client);
            try {
                pool.execute(() -> serve(client));
            } catch (RuntimeException e) {
                clients.remove(client);
                closeQuietly(client);
            }
        }
    }

    private void serve(Socket client) {
        try {
            client.setSoTimeout(READ_TIMEOUT_MILLIS);
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            Response response;
            try {
                response = handle(in);
            } catch (BadRequestException e) {
                response = Response.text(400, "Bad Request", e.getMessage());
            }
            response.writeTo(out);
            out.flush();
            client.shutdownOutput();
        } catch (IOException e) {
            // Client went away or timed out; nothing to answer.
        } finally {
            clients.remove(client);
            closeQuietly(client);
        }
    }

    // ---- Request handling ----

    private Response handle(InputStream in) throws IOException, BadRequestException {
        List<String> lines = readHead(in);
        if (lines == null) {
            throw new IOException("Connection closed before a request arrived");
        }
        String requestLine = lines.get(0);
        int firstSpace = requestLine.indexOf(' ');
        int lastSpace = requestLine.lastIndexOf(' ');
        if (firstSpace <= 0 || lastSpace <= firstSpace) {
            throw new BadRequestException("Malformed request line");
        }
        String method = requestLine.substring(0, firstSpace);
        String target = requestLine.substring(firstSpace + 1, lastSpace).trim();
        Map<String, String> headers = parseHeaders(lines);

        if (!method.equals("GET")) {
            skipBody(in, headers);
            Response response = Response.text(405, "Method Not Allowed", "Only GET is supported");
            response.headers.put("Allow", "GET");
            return response;
        }

        String base;
        String pathAndQuery;
        String lower = target.toLowerCase(Locale.ROOT);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            int authorityStart = target.indexOf("://") + 3;
            int authorityEnd = indexOfAny(target, "/?#", authorityStart);
            base = target.substring(0, authorityEnd);
            pathAndQuery = target.substring(authorityEnd);
        } else {
            String host = headers.get("host");
            base = host == null || host.isEmpty() ? DEFAULT_BASE : "http://" + host;
            pathAndQuery = target;
        }
        int pathEnd = indexOfAny(pathAndQuery, "?#", 0);
        String rawPath = pathAndQuery.substring(0, pathEnd);
        if (rawPath.isEmpty()) {
            rawPath = "/";
        }
        return route(rawPath, base);
    }

    private Response route(String rawPath, String base) throws IOException, BadRequestException {
        if (!rawPath.startsWith(PREFIX)) {
            return notFound();
        }
        String[] rawSegments = rawPath.substring(PREFIX.length()).split("/", -1);
        List<String> segments = new ArrayList<>();
        for (String rawSegment : rawSegments) {
            String segment = percentDecode(rawSegment);
            if (!isSafeName(segment)) {
                return notFound();
            }
            segments.add(segment);
        }

        if (segments.size() == 1 && segments.get(0).equals(JSON_PATH)) {
            return packListJson(base);
        }
        if (segments.size() == 2 && segments.get(0).equals(ZIPS_DIR)
                && segments.get(1).endsWith(".zip")) {
            String identifier = segments.get(1).substring(0, segments.get(1).length() - 4);
            File packDir = packDir(identifier);
            if (packDir == null) {
                return notFound();
            }
            return new Response(200, "OK", "application/zip", buildZip(loadPack(packDir)));
        }
        if (segments.size() == 3 && segments.get(0).equals(FILES_DIR)) {
            File packDir = packDir(segments.get(1));
            if (packDir == null) {
                return notFound();
            }
            File file = new File(packDir, segments.get(2));
            if (!file.isFile() || !isInside(file, packDir)) {
                return notFound();
            }
            return new Response(200, "OK", contentType(file.getName()),
                    Files.readAllBytes(file.toPath()));
        }
        return notFound();
    }

    private Response packListJson(String base) throws IOException {
        StringBuilder json = new StringBuilder("{\"sticker_packs\":[");
        List<Pack> packs = loadPacks();
        for (int i = 0; i < packs.size(); i++) {
            Pack pack = packs.get(i);
            if (i > 0) {
                json.append(',');
            }
            json.append('{');
            appendField(json, "identifier", pack.identifier).append(',');
            appendField(json, "name", pack.text("name")).append(',');
            appendField(json, "publisher", pack.text("publisher")).append(',');
            appendField(json, "tray_image_file", pack.trayImageFile).append(',');
            appendField(json, "publisher_email", pack.text("publisher_email")).append(',');
            appendField(json, "publisher_website", pack.text("publisher_website")).append(',');
            appendField(json, "privacy_policy_website", pack.text("privacy_policy_website"))
                    .append(',');
            appendField(json, "license_agreement_website",
                    pack.text("license_agreement_website")).append(',');
            json.append("\"stickers\":[");
            for (int j = 0; j < pack.stickers.size(); j++) {
                if (j > 0) {
                    json.append(',');
                }
                json.append('{');
                appendField(json, "image_file", pack.stickers.get(j));
                json.append('}');
            }
            json.append("],");
            appendField(json, "ziplink", base + PREFIX + ZIPS_DIR + "/" + pack.identifier + ".zip")
                    .append(',');
            json.append("\"totalSize\":").append(buildZip(pack).length);
            json.append('}');
        }
        json.append("]}");
        return new Response(200, "OK", "application/json; charset=utf-8",
                json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Response notFound() {
        return Response.text(404, "Not Found", "Not found");
    }

    // ---- Packs on disk ----

    /** One pack folder: identifier, texts, tray image name and sticker file names. */
    private static final class Pack {
        final String identifier;
        final File dir;
        final Properties texts;
        final String trayImageFile;
        final List<String> stickers;

        Pack(String identifier, File dir, Properties texts, String trayImageFile,
                List<String> stickers) {
            this.identifier = identifier;
            this.dir = dir;
            this.texts = texts;
            this.trayImageFile = trayImageFile;
            this.stickers = stickers;
        }

        String text(String key) {
            return texts.getProperty(key, "");
        }
    }

    private List<Pack> loadPacks() throws IOException {
        File[] dirs = dataDir.listFiles(
                file -> file.isDirectory() && !file.getName().startsWith("."));
        List<Pack> packs = new ArrayList<>();
        if (dirs == null) {
            return packs;
        }
        Arrays.sort(dirs, (a, b) -> a.getName().compareTo(b.getName()));
        for (File dir : dirs) {
            packs.add(loadPack(dir));
        }
        return packs;
    }

    private static Pack loadPack(File dir) throws IOException {
        Properties texts = new Properties();
        File propertiesFile = new File(dir, PROPERTIES_FILE);
        if (propertiesFile.isFile()) {
            try (Reader reader = Files.newBufferedReader(propertiesFile.toPath(),
                    StandardCharsets.UTF_8)) {
                texts.load(reader);
            }
        }
        String trayImageFile = texts.getProperty("tray_image_file", "");
        List<String> stickers = new ArrayList<>();
        File[] files = dir.listFiles(File::isFile);
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (isImage(name) && !name.equals(trayImageFile)) {
                    stickers.add(name);
                }
            }
        }
        stickers.sort(null);
        return new Pack(dir.getName(), dir, texts, trayImageFile, stickers);
    }

    /** Returns the pack folder for an identifier, or null if there is none. */
    private File packDir(String identifier) throws IOException {
        if (!isSafeName(identifier) || identifier.startsWith(".")) {
            return null;
        }
        File dir = new File(dataDir, identifier);
        return dir.isDirectory() && isInside(dir, dataDir) ? dir : null;
    }

    /** Zips the tray image and stickers as identifier/file, with fixed entry times. */
    private static byte[] buildZip(Pack pack) throws IOException {
        List<String> names = new ArrayList<>();
        if (!pack.trayImageFile.isEmpty() && new File(pack.dir, pack.trayImageFile).isFile()) {
            names.add(pack.trayImageFile);
        }
        names.addAll(pack.stickers);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                ZipEntry entry = new ZipEntry(pack.identifier + "/" + name);
                entry.setTimeLocal(ZIP_ENTRY_TIME);
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(new File(pack.dir, name).toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".png") || lower.endsWith(".webp");
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".webp")) {
            return "image/webp";
        }
        return "application/octet-stream";
    }

    /** A single path segment that cannot climb out of or across folders. */
    private static boolean isSafeName(String name) {
        return !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }

    private static boolean isInside(File file, File dir) throws IOException {
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

    // ---- HTTP parsing helpers ----

    /**
     * Reads the request line and header lines up to the blank line that ends them, skipping
     * blank lines before the request line. Returns null if the stream ends before a request.
     */
    private static List<String> readHead(InputStream in) throws IOException, BadRequestException {
        List<String> lines = new ArrayList<>();
        int total = 0;
        String line;
        while ((line = readLine(in)) != null) {
            if (line.isEmpty()) {
                if (lines.isEmpty()) {
                    continue;
                }
                return lines;
            }
            total += line.length();
            if (total > MAX_HEAD_BYTES) {
                throw new BadRequestException("Request head too large");
            }
            lines.add(line);
        }
        return null;
    }

    /** Reads one line ending in LF (a CR before it is dropped); bytes map to ISO-8859-1 chars. */
    private static String readLine(InputStream in) throws IOException, BadRequestException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                byte[] bytes = line.toByteArray();
                int length = bytes.length > 0 && bytes[bytes.length - 1] == '\r'
                        ? bytes.length - 1 : bytes.length;
                return new String(bytes, 0, length, StandardCharsets.ISO_8859_1);
            }
            line.write(b);
            if (line.size() > MAX_HEAD_BYTES) {
                throw new BadRequestException("Request line too long");
            }
        }
        return null;
    }

    /** Header names are lower-cased; the first line (the request line) is skipped. */
    private static Map<String, String> parseHeaders(List<String> lines) {
        Map<String, String> headers = new HashMap<>();
        for (String line : lines.subList(1, lines.size())) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT),
                        line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    /** Reads and drops a Content-Length body so the client sees the answer, not a reset. */
    private static void skipBody(InputStream in, Map<String, String> headers) throws IOException {
        String length = headers.get("content-length");
        if (length == null) {
            return;
        }
        long remaining;
        try {
            remaining = Long.parseLong(length);
        } catch (NumberFormatException e) {
            return;
        }
        while (remaining > 0) {
            long skipped = in.skip(remaining);
            if (skipped <= 0) {
                if (in.read() == -1) {
                    return;
                }
                skipped = 1;
            }
            remaining -= skipped;
        }
    }

    /**
     * Decodes %XX escapes as UTF-8; '+' stays as is. Raw bytes arrive as ISO-8859-1 chars and
     * are passed through, so raw UTF-8 in the request line decodes too.
     */
    private static String percentDecode(String text) throws BadRequestException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%') {
                if (i + 2 >= text.length()) {
                    throw new BadRequestException("Bad percent escape");
                }
                int high = Character.digit(text.charAt(i + 1), 16);
                int low = Character.digit(text.charAt(i + 2), 16);
                if (high < 0 || low < 0) {
                    throw new BadRequestException("Bad percent escape");
                }
                bytes.write(high * 16 + low);
                i += 2;
            } else {
                bytes.write(c & 0xFF);
            }
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static int indexOfAny(String text, String chars, int from) {
        for (int i = from; i < text.length(); i++) {
            if (chars.indexOf(text.charAt(i)) >= 0) {
                return i;
            }
        }
        return text.length();
    }

    // ---- JSON helpers ----

    private static StringBuilder appendField(StringBuilder json, String name, String value) {
        appendString(json, name);
        json.append(':');
        appendString(json, value);
        return json;
    }

    private static void appendString(StringBuilder json, String value) {
        json.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"':
                    json.append("\\\"");
                    break;
                case '\\':
                    json.append("\\\\");
                    break;
                case '\b':
                    json.append("\\b");
                    break;
                case '\f':
                    json.append("\\f");
                    break;
                case '\n':
                    json.append("\\n");
                    break;
                case '\r':
                    json.append("\\r");
                    break;
                case '\t':
                    json.append("\\t");
                    break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        json.append(String.format("\\u%04x", (int) c));
                    } else {
                        json.append(c);
                    }
            }
        }
        json.append('"');
    }

    // ---- Responses ----

    /** A complete response: status, headers and body, written with Content-Length. */
    private static final class Response {
        final int status;
        final String reason;
        final Map<String, String> headers = new LinkedHashMap<>();
        final byte[] body;

        Response(int status, String reason, String contentType, byte[] body) {
            this.status = status;
            this.reason = reason;
            this.body = body;
            headers.put("Content-Type", contentType);
        }

        static Response text(int status, String reason, String message) {
            return new Response(status, reason, "text/plain; charset=utf-8",
                    (message + "\n").getBytes(StandardCharsets.UTF_8));
        }

        void writeTo(OutputStream out) throws IOException {
            StringBuilder head = new StringBuilder();
            head.append("HTTP/1.1 ").append(status).append(' ').append(reason).append("\r\n");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
            head.append("Content-Length: ").append(body.length).append("\r\n");
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
        }
    }

    /** Thrown for requests that cannot be parsed; answered with 400. */
    private static final class BadRequestException extends Exception {
        private static final long serialVersionUID = 1L;

        BadRequestException(String message) {
            super(message);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // Ignored: closing on the way out.
        }
    }

    // ---- Standalone use ----

    /**
     * Runs the server until killed. Arguments: [port] [data folder], defaulting to 8080 and
     * stubs/webservice/data.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/webservice/data");
        if (!dataDir.isDirectory()) {
            System.err.println("Data folder not found: " + dataDir.getAbsolutePath());
            System.err.println("Usage: java webservice.StickerWebService [port] [data folder]");
            System.exit(2);
        }
        StickerWebService server = new StickerWebService(port, dataDir);
        server.start();
        System.out.println("Sticker web service on 127.0.0.1:" + server.getPort()
                + ", serving " + dataDir.getAbsolutePath());
        System.out.println("Proxy settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="
                + server.getPort());
        Thread.currentThread().join();
    }
}
