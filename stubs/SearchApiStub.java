// Stand-in for the search API that VideolistActivity.callApinew asks, which can't be had here.
// Start it from the project folder: java stubs/SearchApiStub.java [port]  (8089, the port of the
// apiUrl string, by default). It answers GET /index.php?q=...&maxResults=N with
// {"item":[{"title":...,"videoId":...},...]}: the videos of stubs/videos.txt (a videoId and a
// title a line) whose title holds every word of q, case-insensitive, at most N of them.
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class SearchApiStub {
    public static void main(String[] args) throws IOException {
        List<String> videos = Files.readAllLines(Path.of("stubs", "videos.txt"), UTF_8);
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Search API stub on port " + port);
            while (true) {
                try (Socket socket = server.accept()) {
                    answer(socket, videos);
                } catch (Exception e) {
                    System.err.println(e);
                }
            }
        }
    }

    static void answer(Socket socket, List<String> videos) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
        String request = in.readLine();
        while (!in.readLine().isEmpty()) {
        }
        String target = request.split(" ")[1];
        Map<String, String> params = new HashMap<>();
        for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.put(nameValue[0], URLDecoder.decode(nameValue[nameValue.length - 1], UTF_8));
        }
        boolean found = request.startsWith("GET /index.php?") && params.containsKey("q");
        String[] words = params.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        int max = Integer.parseInt(params.getOrDefault("maxResults", "" + Integer.MAX_VALUE));
        List<String> items = new ArrayList<>();
        for (String video : found ? videos : List.<String>of()) {
            String[] idTitle = video.split(" ", 2);
            String title = idTitle[1].toLowerCase(Locale.ROOT);
            if (items.size() < max && Arrays.stream(words).allMatch(title::contains)) {
                items.add("{\"title\":" + json(idTitle[1]) + ",\"videoId\":" + json(idTitle[0]) + "}");
            }
        }
        byte[] body = ("{\"item\":[" + String.join(",", items) + "]}").getBytes(UTF_8);
        socket.getOutputStream().write(("HTTP/1.1 " + (found ? "200 OK" : "404 Not Found")
                + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(UTF_8));
        socket.getOutputStream().write(body);
    }

    static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
