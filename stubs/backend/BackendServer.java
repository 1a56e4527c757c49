/*
 * Stand-in for the app's backend (YouTubeUrls.YOU_TUBE_URL), for runs and tests on this machine.
 * A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that reads the catalogue file
 * stubs/backend/catalogue.json and computes every answer from it, shaped as the app's beans in
 * data.youtube.bean read them:
 *   GET /v1/main                         MainPageLists: the sections; a section with a pageSize shows
 *                                        its first page plus a continuation and the endpoint
 *                                        "/v1/explore?section=N" for the rest
 *   GET /v1/explore?section=N&continuation=C   YoutubeExplore: the next page of that section
 *   GET /v1/playlist/{id}[?continuation=C]      YouTubePageListResponse of the playlist's videos
 *   GET /v1/search?q=words[&continuation=C]     YouTubePageListResponse of the videos whose title
 *                                        has, for every word of q, a word starting with it
 *                                        (case-insensitive)
 *   GET /thumb/{id}.png                  a small one-colour thumbnail
 * Lists page by the catalogue's pageSize; a continuation is the offset of the next page and is left
 * out on the last page. Unknown paths and playlists answer 404, a bad continuation 400.
 * App side: set the system property freemusic.backend to url().
 * Start by hand: java -cp <classes>:<gson.jar> backend.BackendServer [port]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {

    /** The catalogue file's shape. */
    static class Catalogue {
        int pageSize;
        List<Video> videos;
        List<Playlist> playlists;
        List<Section> sections;
    }

    static class Video {
        String id, title, duration, views, likes, dislikes;
    }

    static class Playlist {
        String id, title;
        List<String> videos;
    }

    static class Section {
        String title;
        int pageSize;
        List<String> playlists;
    }

    /** A status and a JSON body; thrown to answer with an error. */
    static class Answer extends Exception {
        final int status;

        Answer(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Catalogue catalogue;
    private final Map<String, Video> videos = new HashMap<>();
    private final Map<String, Playlist> playlists = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;

    private BackendServer(Catalogue catalogue, int port) throws IOException {
        this.catalogue = catalogue;
        for (Video video : catalogue.videos) {
            videos.put(video.id, video);
        }
        for (Playlist playlist : catalogue.playlists) {
            playlists.put(playlist.id, playlist);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the given port of 127.0.0.1 (0 = any free port). */
    public static BackendServer start(int port) {
        String file = "stubs/backend/catalogue.json";
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            return new BackendServer(new Gson().fromJson(reader, Catalogue.class), port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in: " + file, e);
        }
    }

    /** Base URL to put in the system property freemusic.backend. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + backend.url() + " (run the app with -Dfreemusic.backend="
                + backend.url() + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int status = HttpURLConnection.HTTP_OK;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/thumb/")) {
                body = thumbnail(path.substring("/thumb/".length()));
                type = "image/png";
            } else {
                body = route(path, query).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Answer answer) {
            status = answer.status;
            JsonObject error = new JsonObject();
            error.addProperty("error", answer.getMessage());
            body = error.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject route(String path, Map<String, String> query) throws Answer {
        String continuation = query.get("continuation");
        if (path.equals("/v1/main")) {
            return main();
        } else if (path.equals("/v1/explore")) {
            return explore(query.get("section"), continuation);
        } else if (path.startsWith("/v1/playlist/")) {
            return playlist(path.substring("/v1/playlist/".length()), continuation);
        } else if (path.equals("/v1/search")) {
            return search(query.get("q"), continuation);
        }
        throw new Answer(HttpURLConnection.HTTP_NOT_FOUND, "no such path: " + path);
    }

    private JsonObject main() {
        JsonArray items = new JsonArray();
        for (int i = 0; i < catalogue.sections.size(); i++) {
            Section section = catalogue.sections.get(i);
            JsonObject data = new JsonObject();
            data.addProperty("title", section.title);
            if (section.pageSize > 0) {
                List<String> page = page(section.playlists, 0, section.pageSize, data);
                data.add("list", playlistEntries(page));
                data.addProperty("endpoint", "/v1/explore?section=" + i);
            } else {
                data.add("list", playlistEntries(section.playlists));
            }
            items.add(data);
        }
        JsonObject lists = new JsonObject();
        lists.add("items", items);
        return lists;
    }

    private JsonObject explore(String sectionIndex, String continuation) throws Answer {
        Section section;
        try {
            section = catalogue.sections.get(Integer.parseInt(sectionIndex));
        } catch (RuntimeException e) {
            throw new Answer(HttpURLConnection.HTTP_NOT_FOUND, "no such section: " + sectionIndex);
        }
        JsonObject explore = new JsonObject();
        int size = section.pageSize > 0 ? section.pageSize : catalogue.pageSize;
        explore.add("list", playlistEntries(page(section.playlists, offset(continuation), size, explore)));
        return explore;
    }

    private JsonObject playlist(String id, String continuation) throws Answer {
        Playlist playlist = playlists.get(id);
        if (playlist == null) {
            throw new Answer(HttpURLConnection.HTTP_NOT_FOUND, "no such playlist: " + id);
        }
        JsonObject response = new JsonObject();
        JsonArray items = new JsonArray();
        for (String videoId : page(playlist.videos, offset(continuation), catalogue.pageSize, response)) {
            Video video = videos.get(videoId);
            JsonObject snippet = snippet(video.title, video.id);
            JsonObject resourceId = new JsonObject();
            resourceId.addProperty("videoId", video.id);
            snippet.add("resourceId", resourceId);
            items.add(entry(null, snippet, videoDetails(video)));
        }
        response.add("items", items);
        return response;
    }

    private JsonObject search(String q, String continuation) throws Answer {
        List<String> words = new ArrayList<>();
        for (String word : (q == null ? "" : q).toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        List<String> matches = new ArrayList<>();
        for (Video video : catalogue.videos) {
            String[] titleWords = video.title.toLowerCase(Locale.ROOT).split("\\s+");
            boolean all = !words.isEmpty();
            for (String word : words) {
                boolean found = false;
                for (String titleWord : titleWords) {
                    found |= titleWord.startsWith(word);
                }
                all &= found;
            }
            if (all) {
                matches.add(video.id);
            }
        }
        JsonObject response = new JsonObject();
        JsonArray items = new JsonArray();
        for (String videoId : page(matches, offset(continuation), catalogue.pageSize, response)) {
            Video video = videos.get(videoId);
            JsonObject id = new JsonObject();
            id.addProperty("videoId", video.id);
            items.add(entry(id, snippet(video.title, video.id), videoDetails(video)));
        }
        response.add("items", items);
        return response;
    }

    /** Playlist entries as main and explore pages carry them (YouTubeSearchServer). */
    private JsonArray playlistEntries(List<String> ids) {
        JsonArray list = new JsonArray();
        for (String playlistId : ids) {
            Playlist playlist = playlists.get(playlistId);
            JsonObject id = new JsonObject();
            id.addProperty("playlistId", playlist.id);
            JsonObject details = new JsonObject();
            details.addProperty("itemCount", playlist.videos.size());
            JsonObject video = new JsonObject();
            video.add("contentDetails", details);
            list.add(entry(id, snippet(playlist.title, playlist.videos.get(0)), video));
        }
        return list;
    }

    private static JsonObject entry(JsonObject id, JsonObject snippet, JsonObject video) {
        JsonObject item = new JsonObject();
        if (id != null) {
            item.add("id", id);
        }
        item.add("snippet", snippet);
        JsonObject entry = new JsonObject();
        entry.add("playlistItem", item);
        entry.add("video", video);
        return entry;
    }

    private JsonObject snippet(String title, String thumbnailId) {
        JsonObject medium = new JsonObject();
        medium.addProperty("url", url() + "/thumb/" + thumbnailId + ".png");
        JsonObject thumbnails = new JsonObject();
        thumbnails.add("medium", medium);
        JsonObject snippet = new JsonObject();
        snippet.addProperty("title", title);
        snippet.add("thumbnails", thumbnails);
        return snippet;
    }

    private static JsonObject videoDetails(Video video) {
        JsonObject statistics = new JsonObject();
        statistics.addProperty("viewCount", video.views);
        statistics.addProperty("likeCount", video.likes);
        statistics.addProperty("dislikeCount", video.dislikes);
        JsonObject details = new JsonObject();
        details.addProperty("duration", video.duration);
        JsonObject json = new JsonObject();
        json.add("statistics", statistics);
        json.add("contentDetails", details);
        return json;
    }

    /** The page at offset; puts the next page's continuation into the response when one is left. */
    private static <T> List<T> page(List<T> all, int offset, int size, JsonObject response) {
        int end = Math.min(all.size(), offset + size);
        if (end < all.size()) {
            response.addProperty("continuation", String.valueOf(end));
        }
        return offset >= all.size() ? new ArrayList<T>() : all.subList(offset, end);
    }

    private static int offset(String continuation) throws Answer {
        if (continuation == null || continuation.isEmpty()) {
            return 0;
        }
        try {
            int offset = Integer.parseInt(continuation);
            if (offset >= 0) {
                return offset;
            }
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new Answer(HttpURLConnection.HTTP_BAD_REQUEST, "bad continuation: " + continuation);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    String name = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                            URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static byte[] thumbnail(String name) throws IOException {
        BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
