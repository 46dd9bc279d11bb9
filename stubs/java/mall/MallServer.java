/*
 * Stands in for the mall server behind NetworkUrl.BaseUrl (every path the app calls, see Mall), and
 * for the server that MainFragment.GetPriceInfo asks (at /price/; it always refuses). A small
 * HTTP/1.1 server on 127.0.0.1: the app sends JSON text such as {"12":["0"]} raw in query strings,
 * which the JDK's com.sun.net.httpserver rejects, so requests are read here from the socket.
 * Uploaded images are kept in memory and served under /files/. Logs go to stdout.
 */
package mall;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An acceptor thread takes each connection and hands it to a daemon worker, which reads exactly
 * one request, answers it, and closes the socket. Paths under /price return a fixed refusal, paths
 * under /files/ return stored bytes or an empty 404, and every other path goes to Mall.answer with
 * a 200 HTTP status whatever status the JSON reply carries. Req parses the body by content type
 * before the query string, and keys keep their first value, so a body field beats a query field of
 * the same name.
 */
public final class MallServer {
    private final Mall mall;
    private final ServerSocket socket;
    private final Thread acceptor;
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "mall-worker");
        t.setDaemon(true);
        return t;
    });

    private MallServer(Mall mall, int port) throws IOException {
        this.mall = mall;
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    workers.execute(() -> serve(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "mall-acceptor");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts the stand-in on 127.0.0.1 (port 0: a free one), seeded from system property mall.seed. */
    public static MallServer start(int port) throws IOException {
        String seed = System.getProperty("mall.seed", "stubs/mall-seed.json");
        Mall mall = new Mall(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8));
        MallServer server = new MallServer(mall, port);
        log("mall stand-in on http://127.0.0.1:" + server.port() + " (seed " + seed + ")");
        return server;
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        workers.shutdownNow();
    }

    /** The last SMS code sent to this phone (the stand-in only logs codes), or null. */
    public String lastSmsCode(String phone) {
        synchronized (mall) {
            return mall.codes.get(phone);
        }
    }

    public static void main(String[] args) throws Exception {
        MallServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 9100);
        server.acceptor.join();
    }

    static void log(String line) {
        System.out.println("[mall] " + line);
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            c.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] request = readLine(in).split(" ");
            if (request.length < 2) {
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
            }
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            for (int n = 0, r; n < body.length; n += r) {
                if ((r = in.read(body, n, body.length - n)) < 0) {
                    return;
                }
            }
            String target = request[1];
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            byte[] out;
            String type = "application/json; charset=utf-8";
            int code = 200;
            if (path.startsWith("/price")) {
                out = "{\"password\":\"0\"}".getBytes(StandardCharsets.UTF_8);
                log(request[0] + " " + path + " -> refused");
            } else if (path.startsWith("/files/")) {
                synchronized (mall) {
                    out = mall.files.get(path.substring(7));
                }
                type = "image/jpeg";
                if (out == null) {
                    out = new byte[0];
                    code = 404;
                }
            } else {
                JSONObject reply = mall.answer(path, new Req(q < 0 ? "" : target.substring(q + 1), headers, body));
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
                int status = reply.optInt("status");
                log(request[0] + " " + path + " -> " + status + (status == 200 ? "" : " " + reply.optString("data")));
            }
            OutputStream os = c.getOutputStream();
            os.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                    + "\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            os.write(out);
            os.flush();
        } catch (IOException | RuntimeException e) {
            log("bad request: " + e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** One request: its query string, form or multipart fields, a JSON body (text) and an uploaded file. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final String host;
        String text = "";
        byte[] file;
        String fileName = "";

        Req(String query, Map<String, String> headers, byte[] body) {
            host = headers.getOrDefault("host", "127.0.0.1");
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("multipart/form-data")) {
                multipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), body);
            } else if (type.contains("json")) {
                text = new String(body, StandardCharsets.UTF_8);
            } else {
                params(new String(body, StandardCharsets.ISO_8859_1));
            }
            params(query);
        }

        String s(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key) {
            try {
                return (int) Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** a=1&b=2, values not necessarily percent-encoded; the first value of a key wins. */
        private void params(String raw) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.putIfAbsent(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }

        /** Undoes %XX escapes only ('+' stays '+'); other characters are taken as they came. */
        private static String decode(String s) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                int hex = c == '%' && i + 2 < s.length() ? hex(s.charAt(i + 1), s.charAt(i + 2)) : -1;
                if (hex >= 0) {
                    bytes.write(hex);
                    i += 2;
                } else {
                    bytes.write(c);
                }
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }

        private static int hex(char a, char b) {
            int hi = Character.digit(a, 16), lo = Character.digit(b, 16);
            return hi < 0 || lo < 0 ? -1 : hi * 16 + lo;
        }

        private void multipart(String boundary, byte[] body) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            Pattern name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
            for (int at = indexOf(body, delimiter, 0), next; at >= 0; at = next) {
                int start = at + delimiter.length + 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                next = indexOf(body, delimiter, start);
                if (next < 0 || headEnd < 0 || headEnd > next) {
                    return;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                Matcher n = name.matcher(head), f = file.matcher(head);
                if (f.find()) {
                    this.file = data;
                    fileName = f.group(1);
                } else if (n.find()) {
                    params.putIfAbsent(n.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
        }

        private static int indexOf(byte[] in, byte[] what, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= in.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) {
                    if (in[i + j] != what[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
