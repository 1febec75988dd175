/*
 * Stand-in for the wallpaper album feed, a server that cannot be had here. On loopback it answers
 * from albums.txt beside it (one album a line: package name, name, image files, tab-separated) and
 * serves the images under images/:
 *   GET /albums?page=N          page N (from 1) of the albums, and whether a next page exists
 *   GET /albums?packageName=P   the album of that package, 404 when there is none
 *   GET /images/NAME?width=W    the image, scaled to W pixels wide when W is given
 * Run from the project's root: java stubs/feed/albumfeed/AlbumFeedServer.java [port]
 */
package albumfeed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class AlbumFeedServer {

    public static final int PAGE_SIZE = 5;

    private final File mDir;
    private final List<String[]> mAlbums = new ArrayList<>();
    private final HttpServer mServer;

    public AlbumFeedServer(File dir, int port) throws IOException {
        mDir = dir;
        for (String line : Files.readAllLines(new File(dir, "albums.txt").toPath())) {
            if (!line.isBlank()) {
                mAlbums.add(line.split("\t"));
            }
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/albums", this::albums);
        mServer.createContext("/images/", this::image);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void albums(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        List<String> albums = new ArrayList<>();
        String json;
        if (query.containsKey("packageName")) {
            for (String[] album : mAlbums) {
                if (album[0].equals(query.get("packageName"))) {
                    albums.add(json(album, base));
                }
            }
            if (albums.isEmpty()) {
                send(exchange, 404, "text/plain", "no such album".getBytes(StandardCharsets.UTF_8));
                return;
            }
            json = "{\"albums\":[" + String.join(",", albums) + "]}";
        } else {
            int page;
            try {
                page = Integer.parseInt(query.getOrDefault("page", "1"));
            } catch (NumberFormatException e) {
                send(exchange, 400, "text/plain", "bad page".getBytes(StandardCharsets.UTF_8));
                return;
            }
            int from = Math.max(0, (page - 1) * PAGE_SIZE);
            int to = Math.min(mAlbums.size(), from + PAGE_SIZE);
            for (int i = from; i < to; i++) {
                albums.add(json(mAlbums.get(i), base));
            }
            json = "{\"albums\":[" + String.join(",", albums) + "],\"hasNext\":" + (to < mAlbums.size()) + "}";
        }
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static String json(String[] album, String base) {
        List<String> wallpapers = new ArrayList<>();
        for (String image : album[2].split(" ")) {
            wallpapers.add(quote(base + image));
        }
        return "{\"packageName\":" + quote(album[0]) + ",\"name\":" + quote(album[1])
                + ",\"wallpapers\":[" + String.join(",", wallpapers) + "]}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        File file = new File(new File(mDir, "images"), name);
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = ImageIO.read(file);
        int w = Integer.parseInt(query(exchange).getOrDefault("width", "0"));
        if (w > 0) {
            BufferedImage scaled = new BufferedImage(w, Math.max(1, image.getHeight() * w / image.getWidth()),
                    BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = scaled.createGraphics();
            graphics.drawImage(image, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
            graphics.dispose();
            image = scaled;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        new AlbumFeedServer(new File("stubs/feed/albumfeed"), port);
        System.out.println("Album feed on http://127.0.0.1:" + port + "/");
    }
}
