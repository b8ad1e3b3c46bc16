// Stand-in for the search API that VideolistActivity.callApinew asks, which can't be had here.
// Start it from the project folder: java stubs/SearchApiStub.java [port]  (8089, the port of the
// apiUrl string, by default). It answers GET /index.php?q=...&maxResults=N with
// {"item":[{"title":...,"videoId":...},...]}: the videos of stubs/videos.txt (a videoId and a
// title a line) whose title holds every word of q, case-insensitive, at most N of them.
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class SearchApiStub {
    public static void main(String[] args) throws Exception {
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

    static void answer(Socket socket, List<String> videos) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
        String request = in.readLine();
        for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
        }
        // The target is all between the method and the final " HTTP/", as a client may send a
        // raw space in it.
        String target = request.substring(request.indexOf(' ') + 1, request.lastIndexOf(" HTTP/"));
        Map<String, String> params = new HashMap<>();
        int query = target.indexOf('?');
        for (String pair : target.substring(query + 1).split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], UTF_8) : "");
        }
        String status = "200 OK";
        StringBuilder body = new StringBuilder("{\"item\":[");
        if (!request.startsWith("GET ") || query < 0 || !target.substring(0, query).equals("/index.php")
                || !params.containsKey("q")) {
            status = "404 Not Found";
        } else {
            String[] words = params.get("q").toLowerCase(Locale.ROOT).trim().split("\\s+");
            int max = Integer.parseInt(params.getOrDefault("maxResults", String.valueOf(Integer.MAX_VALUE)));
            int count = 0;
            for (String video : videos) {
                String[] idTitle = video.split(" ", 2);
                if (count == max || idTitle.length < 2) {
                    continue;
                }
                boolean matches = true;
                for (String word : words) {
                    matches &= idTitle[1].toLowerCase(Locale.ROOT).contains(word);
                }
                if (matches) {
                    body.append(count++ == 0 ? "" : ",").append("{\"title\":").append(json(idTitle[1]))
                            .append(",\"videoId\":").append(json(idTitle[0])).append('}');
                }
            }
        }
        byte[] bytes = body.append("]}").toString().getBytes(UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(UTF_8));
        out.write(bytes);
        out.flush();
    }

    static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
