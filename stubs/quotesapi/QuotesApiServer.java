/*
 * Stand-in for the quotes API, a server that can't be had here: a small HTTP server on 127.0.0.1
 * that keeps posts and their likes in memory. It answers the calls of ApiService:
 *   POST Usererposts        (multipart: title, user_name, user_id and file parts) stores a post
 *                           and answers {"id":N,"files":K}
 *   GET Like/{id}           adds one like and answers {"id":N,"like_count":L}
 *   DELETE Usererposts/{id} removes the post and answers {"id":N}
 * An unknown id or path gets 404. Start: java -cp target/classes quotesapi.QuotesApiServer [port]
 */
package quotesapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuotesApiServer {

    private static final Pattern LIKE = Pattern.compile(".*/Like/(\\d{1,18})");
    private static final Pattern POSTS = Pattern.compile(".*/Usererposts(?:/(\\d{1,18}))?");
    private static final Pattern NAME = Pattern.compile("(?i)content-disposition:.*?[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"");

    static class Post {
        final Map<String, String> fields = new HashMap<>();
        final List<byte[]> files = new ArrayList<>();
        int likes;
    }

    private final Map<Long, Post> posts = new ConcurrentHashMap<>();
    private final AtomicLong lastId = new AtomicLong();
    private final HttpServer server;

    public QuotesApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts serving and returns the port, which port 0 leaves to the system. */
    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Matcher like = LIKE.matcher(path);
        Matcher posted = POSTS.matcher(path);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String answer = null;

        if (method.equals("GET") && like.matches()) {
            long id = Long.parseLong(like.group(1));
            Post post = posts.get(id);
            if (post != null) {
                synchronized (post) {
                    answer = "{\"id\":" + id + ",\"like_count\":" + (++post.likes) + "}";
                }
            }
        } else if (method.equals("POST") && posted.matches() && posted.group(1) == null) {
            Post post = parse(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            long id = lastId.incrementAndGet();
            posts.put(id, post);
            answer = "{\"id\":" + id + ",\"files\":" + post.files.size() + "}";
        } else if (method.equals("DELETE") && posted.matches() && posted.group(1) != null) {
            long id = Long.parseLong(posted.group(1));
            if (posts.remove(id) != null) {
                answer = "{\"id\":" + id + "}";
            }
        }

        int status = answer == null ? 404 : 200;
        byte[] bytes = (answer == null ? "{\"error\":\"not found\"}" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Splits a multipart/form-data body at its boundary: parts with a file name are kept as files,
     * the others as text fields by name. Bytes pass through ISO-8859-1 unchanged.
     */
    static Post parse(String contentType, byte[] body) {
        Post post = new Post();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            return post;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
            int start = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part);
            if (start < 0 || !part.endsWith("\r\n") || !name.find() || name.start() > start) {
                continue;
            }
            byte[] content = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (FILENAME.matcher(part.substring(0, start)).find()) {
                post.files.add(content);
            } else {
                post.fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
        return post;
    }

    public static void main(String[] args) throws IOException {
        QuotesApiServer server = new QuotesApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        int port = server.start();
        System.out.println("Quotes API stand-in on http://127.0.0.1:" + port + "/ (run the app with -Dquotes.api.url=http://127.0.0.1:" + port + "/)");
    }
}
