/*
 * Stand-in for the sticker app's web service (the maker's server, which can't be had here),
 * used as an HTTP proxy. It serves the packs in a data folder: one subfolder per pack, named
 * by its identifier, with pack.properties, the tray image and the sticker images.
 *   GET /webservice/GetJsonForStickerCategory.php?pkg=...   pack list as JSON
 *   GET /webservice/zips/<id>.zip                           a pack's images as a zip
 *   GET /webservice/BFF Sticker/<id>/<file>                 one file of a pack
 */
package webservice;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.*;
import java.util.zip.*;

public class StickerWebService {

    private static final String[] TEXTS = {"identifier", "name", "publisher", "tray_image_file",
            "publisher_email", "publisher_website", "privacy_policy_website",
            "license_agreement_website"};

    private final int port;
    private final File dataDir;
    private volatile ServerSocket server;

    private record Pack(File dir, Properties texts, List<String> images) {}

    private record Reply(String status, String type, byte[] body) {}

    public StickerWebService(int port, File dataDir) {
        this.port = port;
        this.dataDir = dataDir;
    }

    public int getPort() {
        return server != null ? server.getLocalPort() : port;
    }

    /** Listens on 127.0.0.1 (port 0: any free port) and returns. */
    public void start() throws IOException {
        // Binds only the loopback address, so only this machine can reach it, unlike the maker's
        // server, which apps reach over the network.
        var socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        server = socket;
        daemon(() -> {
            try {
                while (true) {
                    Socket client = socket.accept();
                    daemon(() -> serve(client));
                }
            } catch (IOException e) {
                // Closed by stop().
            }
        });
    }

    public void stop() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException e) {
            // Closing anyway.
        }
    }

    private static void daemon(Runnable task) {
        var thread = new Thread(task, "sticker-webservice");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(Socket client) {
        try (client) {
            client.setSoTimeout(30_000);
            var in = new BufferedReader(new InputStreamReader(client.getInputStream(), UTF_8));
            String line = in.readLine();
            String header = line;
            while (header != null && !header.isEmpty()) {
                header = in.readLine();
            }
            if (line == null) {
                return;
            }
            // The target runs from the first to the last space and may hold raw spaces.
            Reply reply = line.startsWith("GET ")
                    ? route(line.substring(4, Math.max(4, line.lastIndexOf(' '))))
                    : new Reply("405 Method Not Allowed", "text/plain", new byte[0]);
            reply = reply != null ? reply : new Reply("404 Not Found", "text/plain", new byte[0]);
            String head = "HTTP/1.1 " + reply.status() + "\r\nContent-Type: " + reply.type()
                    + "\r\nContent-Length: " + reply.body().length + "\r\nConnection: close"
                    + "\r\n\r\n";
            var out = client.getOutputStream();
            out.write(head.getBytes(UTF_8));
            out.write(reply.body());
        } catch (IOException e) {
            // Client went away.
        }
    }

    /** Answers a GET of an absolute or origin-form target, or null (not found). */
    private Reply route(String target) throws IOException {
        if (!target.startsWith("/")) {
            int slash = target.indexOf('/', target.indexOf("://") + 3);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        String path;
        try {
            path = URLDecoder.decode(target.split("\\?", 2)[0].replace("+", "%2B"), UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (!path.startsWith("/webservice/")) {
            return null;
        }
        String[] parts = path.substring(12).split("/", -1);
        for (String part : parts) {
            // Refuse "", ".", ".." (and hidden names) and backslashes.
            if (part.isEmpty() || part.startsWith(".") || part.contains("\\")) {
                return null;
            }
        }
        if (parts.length == 1 && parts[0].equals("GetJsonForStickerCategory.php")) {
            return new Reply("200 OK", "application/json; charset=utf-8", json());
        }
        if (parts.length == 2 && parts[0].equals("zips") && parts[1].endsWith(".zip")) {
            File dir = new File(dataDir, parts[1].substring(0, parts[1].length() - 4));
            return dir.isDirectory() ? new Reply("200 OK", "application/zip", zip(load(dir)))
                    : null;
        }
        if (parts.length == 3 && parts[0].equals("BFF Sticker")) {
            File file = new File(dataDir, parts[1] + "/" + parts[2]);
            String type = parts[2].endsWith(".png") ? "image/png" : "application/octet-stream";
            return file.isFile() ? new Reply("200 OK", type, Files.readAllBytes(file.toPath()))
                    : null;
        }
        return null;
    }

    private byte[] json() throws IOException {
        File[] dirs = dataDir.listFiles(dir -> dir.isDirectory() && !dir.isHidden());
        Arrays.sort(dirs);
        var packs = new StringJoiner(",", "{\"sticker_packs\":[", "]}");
        for (File dir : dirs) {
            Pack pack = load(dir);
            var json = new StringJoiner(",", "{", "}");
            for (String key : TEXTS) {
                json.add(quote(key) + ":" + quote(pack.texts().getProperty(key, "")));
            }
            var stickers = new StringJoiner(",", "[", "]");
            String tray = pack.texts().getProperty("tray_image_file");
            pack.images().stream().filter(name -> !name.equals(tray))
                    .forEach(name -> stickers.add("{\"image_file\":" + quote(name) + "}"));
            json.add("\"stickers\":" + stickers);
            // Each ziplink names a reserved example host that never resolves, unlike the maker's
            // links. A fetch of it reaches this service only when the service is the HTTP proxy,
            // which is why route also accepts absolute-form targets.
            json.add("\"ziplink\":" + quote("http://api.example/webservice/zips/" + dir.getName()
                    + ".zip"));
            json.add("\"totalSize\":" + zip(pack).length);
            packs.add(json.toString());
        }
        return packs.toString().getBytes(UTF_8);
    }

    private static String quote(String text) {
        var out = new StringBuilder("\"");
        text.chars().forEach(c -> out.append(c == '"' || c == '\\' ? "\\" + (char) c
                : c < 0x20 ? String.format("\\u%04x", c) : String.valueOf((char) c)));
        return out.append('"').toString();
    }

    /** Reads a pack folder: texts, then the tray image and the sorted stickers. */
    private static Pack load(File dir) throws IOException {
        var texts = new Properties();
        try (var reader = Files.newBufferedReader(new File(dir, "pack.properties").toPath())) {
            texts.load(reader);
        }
        texts.setProperty("identifier", dir.getName());
        String tray = texts.getProperty("tray_image_file", "");
        var images = new ArrayList<String>();
        for (File file : dir.listFiles(File::isFile)) {
            if (file.getName().matches("(?i).*\\.(png|webp)") && !file.getName().equals(tray)) {
                images.add(file.getName());
            }
        }
        images.sort(null);
        if (new File(dir, tray).isFile()) {
            images.add(0, tray);
        }
        return new Pack(dir, texts, images);
    }

    /** Zips the images as <id>/<file> with a fixed time, so the size is fixed too. */
    private static byte[] zip(Pack pack) throws IOException {
        var bytes = new ByteArrayOutputStream();
        try (var zip = new ZipOutputStream(bytes)) {
            for (String name : pack.images()) {
                var entry = new ZipEntry(pack.dir().getName() + "/" + name);
                entry.setTimeLocal(LocalDateTime.of(1980, 1, 1, 0, 0));
                zip.putNextEntry(entry);
                Files.copy(new File(pack.dir(), name).toPath(), zip);
            }
        }
        return bytes.toByteArray();
    }

    /** Runs until killed. Arguments: [port] [data folder]. */
    public static void main(String[] args) throws Exception {
        var server = new StickerWebService(
                args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/webservice/data"));
        server.start();
        System.out.println("Sticker web service on port " + server.getPort()
                + "; use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort());
        Thread.currentThread().join();
    }
}
