/*
 * Stand-in for the maker's web server, which can't be had here: a small HTTP server on a plain
 * socket (the app's host sends query strings as raw UTF-8, which com.sun.net.httpserver refuses)
 * that answers every page and cmd the app calls, by path and whatever the host name, from the
 * data in stubs/data.tsv (kept in memory; saves change it) and the pictures in stubs/pic.
 * The app reaches it through the JVM's http.proxyHost and http.proxyPort settings.
 * Start it alone: java stubs/backend/Backend.java [port]
 */
package backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Backend {
    private static final int DEFAULT_TOPDATA = 10;
    private final Path dir;
    private final ServerSocket socket;
    /** rows by kind; help, ask and art rows carry their id in front */
    private final Map<String, List<String[]>> data = new HashMap<>();
    private int lastId;

    public Backend(Path dir, int port) throws IOException {
        this.dir = dir;
        for (String line : Files.readAllLines(dir.resolve("data.tsv"), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            String kind = f[0];
            String[] row = java.util.Arrays.copyOfRange(f, 1, f.length);
            if (kind.equals("help") || kind.equals("ask") || kind.equals("art")) row = withId(row);
            rows(kind).add(row);
        }
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::serve, "backend");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        Backend b = new Backend(Paths.get("stubs"), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend on 127.0.0.1:" + b.port());
        Thread.currentThread().join();
    }

    private List<String[]> rows(String kind) {
        return data.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private String[] withId(String[] fields) {
        String[] row = new String[fields.length + 1];
        row[0] = String.valueOf(++lastId);
        System.arraycopy(fields, 0, row, 1, fields.length);
        return row;
    }

    /** The row of that kind whose first field (id or name) is value, or null. */
    private String[] find(String kind, String value) {
        for (String[] r : rows(kind)) if (r[0].equals(value)) return r;
        return null;
    }

    private String[] soft(String field, int index) {
        for (String[] s : rows("soft")) if (s[index].equals(field)) return s;
        return new String[]{"", "", ""};
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept()) {
                s.setSoTimeout(10000);
                answer(s);
            } catch (IOException e) {
                // closed, or a broken request: the next one
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n' && c != -1; c = in.read()) if (c != '\r') line.write(c);
        return line.toString(StandardCharsets.UTF_8);
    }

    /** Reads one request (a proxy's absolute URI or a path; query and form in UTF-8, raw or %-encoded) and answers it. */
    private void answer(Socket s) throws IOException {
        InputStream in = new BufferedInputStream(s.getInputStream());
        String line = readLine(in);
        int length = 0;
        for (String h = readLine(in); !h.isEmpty(); h = readLine(in))
            if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
        String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
        if (target.startsWith("http://")) target = target.substring(target.indexOf('/', 7));
        Map<String, String> p = new HashMap<>();
        int q = target.indexOf('?');
        if (q >= 0) parse(target.substring(q + 1), p);
        parse(new String(in.readNBytes(length), StandardCharsets.UTF_8), p);
        String path = q < 0 ? target : target.substring(0, q);
        String cmd = p.getOrDefault("cmd", "");
        String type = "text/plain; charset=utf-8";
        String body = null;
        byte[] out = null;
        if (path.startsWith("/pic/")) {
            Path file = dir.resolve("pic").resolve(Paths.get(path).getFileName().toString());
            if (Files.isRegularFile(file)) out = Files.readAllBytes(file);
            type = "image/png";
        } else if (path.endsWith("_v.asp") || path.endsWith("app_list.asp")) {
            type = "text/html; charset=utf-8";
            body = page(path, p);
        } else if (path.equals("/sz/saveutf2.asp")) {
            body = save(cmd, p);
        } else if (path.equals("/sz/loadutf2.asp")) {
            String[] a = find("ask", p.getOrDefault("id", ""));
            body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><ask>" + (a == null ? "" : "<sz>" + esc(a[2]) + "</sz><bt>"
                    + esc(a[3]) + "</bt><nr>" + esc(a[4]) + "</nr>") + "</ask>";
        } else if (cmd.equals("listsoft")) {
            List<String> names = new ArrayList<>();
            for (String[] soft : rows("soft")) names.add(soft[0]);
            body = String.join(",", names);
        } else if (cmd.equals("listhelptoppic")) {
            List<String> src = new ArrayList<>(), txt = new ArrayList<>(), url = new ArrayList<>();
            for (String[] b : rows("banner")) {
                if (!b[0].equals(p.get("soft"))) continue;
                src.add(b[1]);
                txt.add(b[2]);
                url.add(b[3]);
            }
            body = String.join(",", src) + "#" + String.join(",", txt) + "#" + String.join(",", url);
        } else {
            type = "text/xml; charset=utf-8";
            body = list(path, cmd, p);
        }
        if (body != null) out = body.getBytes(StandardCharsets.UTF_8);
        String head = out == null ? "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n"
                : "HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + out.length + "\r\n";
        OutputStream o = s.getOutputStream();
        o.write((head + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        if (out != null) o.write(out);
        o.flush();
    }

    private static void parse(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** A list as XmlHandler reads it: an item an xmldata with f1…f8, filtered, paged, or null for no such list. */
    private String list(String path, String cmd, Map<String, String> p) {
        List<String[]> items = new ArrayList<>();
        String next = null;
        String soft = p.containsKey("sz") ? soft(p.get("sz"), 0)[1] : p.get("soft");
        if (path.equals("/listsoft.asp")) {
            for (String[] s : rows("soft")) items.add(new String[]{s[0], "", "", s[2], "", "", s[1], file(s[2])});
        } else if (cmd.equals("listhome")) {
            for (String[] c : rows("card"))
                if (c[0].equals(soft)) items.add(new String[]{c[1], "", "", c[2], c[3], "", "", file(c[2])});
        } else if (cmd.equals("listsoftscreen")) {
            for (String[] s : rows("shot")) if (s[0].equals(soft)) items.add(new String[]{s[1]});
        } else if (cmd.equals("listhelp")) {
            for (String[] h : rows("help"))
                if (soft == null || h[1].equals(soft)) items.add(new String[]{h[2], h[3], "", h[0], "", "0"});
            next = "1";
        } else if (cmd.equals("listask")) {
            for (String[] a : rows("ask"))
                if (!p.containsKey("sz") || a[2].equals(p.get("sz")))
                    items.add(new String[]{a[3], "", "", a[0], a[5], a[6], a[2], a[1]});
        } else if (cmd.equals("listart")) {
            for (String[] a : rows("art")) items.add(new String[]{a[1], "", "", a[0], "", "1"});
            next = "0";
        } else if (cmd.equals("listkey") || cmd.equals("listkeylog")) {
            for (String[] k : rows(cmd.substring(4))) items.add(new String[]{k[0]});
        } else {
            return null;
        }
        String key = p.getOrDefault("key", "");
        if (!key.isEmpty()) {
            items.removeIf(i -> !i[0].contains(key));
            if (find("keylog", key) == null) rows("keylog").add(new String[]{key});
        }
        int top = number(p.get("topdata"), DEFAULT_TOPDATA);
        int page = number(p.get("page"), 1);
        int pages = Math.max(1, (items.size() + top - 1) / top);
        List<String[]> shown = new ArrayList<>(items.subList(Math.min(items.size(), (page - 1) * top),
                Math.min(items.size(), page * top)));
        if (next != null && page < pages) shown.add(new String[]{"下一页", "", "", String.valueOf(page + 1), "", next});
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><threads>");
        for (String[] item : shown) {
            xml.append("<xmldata>");
            for (int i = 0; i < item.length; i++) xml.append("<f").append(i + 1).append('>').append(esc(item[i])).append("</f").append(i + 1).append('>');
            xml.append("<pages>").append(pages).append("</pages></xmldata>");
        }
        return xml.append("</threads>").toString();
    }

    private String save(String cmd, Map<String, String> p) {
        String id = p.getOrDefault("id", ""), bt = p.getOrDefault("bt", ""), nr = p.getOrDefault("nr", "");
        String name = p.getOrDefault("name", "");
        String[] ask = find("ask", id);
        switch (cmd) {
            case "addask":
            case "saveask":
                if (bt.isEmpty() || nr.isEmpty()) return "标题和内容不能为空";
                if (cmd.equals("addask")) {
                    rows("ask").add(withId(new String[]{p.getOrDefault("imei", ""), p.getOrDefault("sz", ""), bt, nr, "", "0"}));
                    return "OK";
                }
                if (ask == null) return "问题不存在";
                ask[2] = p.getOrDefault("sz", ask[2]);
                ask[3] = bt;
                ask[4] = nr;
                return "OK";
            case "delask":
                return ask != null && rows("ask").remove(ask) ? "OK" : "问题不存在";
            case "reask":
                if (ask == null) return "问题不存在";
                if (nr.isEmpty()) return "回复不能为空";
                ask[5] = nr;
                ask[6] = "1";
                return "OK";
            case "savekey":
                if (name.isEmpty()) return "关键字不能为空";
                if (find("key", name) != null) return "关键字已存在";
                rows("key").add(new String[]{name});
                return "OK";
            case "delkey":
            case "delkeylog":
                String[] k = find(cmd.substring(3), name);
                return k != null && rows(cmd.substring(3)).remove(k) ? "OK" : "没有此项：" + name;
            default:
                return "未知命令：" + cmd;
        }
    }

    /** The HTML page of a question, a help item, an article, or a program's help list. */
    private String page(String path, Map<String, String> p) {
        String id = p.getOrDefault("id", "");
        String title, text;
        String[] ask = find("ask", id), help = find("help", id), art = find("art", id);
        if (path.endsWith("ask_v.asp") && ask != null) {
            title = ask[3];
            text = "<p>" + esc(ask[4]) + "</p><p>回复：" + esc(ask[5]) + "</p>";
        } else if (path.equals("/sz/app_v.asp") && help != null) {
            title = help[2];
            text = "";
        } else if (path.equals("/app_v.asp") && art != null) {
            title = art[1];
            text = "<p>" + esc(art[2]) + "</p>";
        } else if (path.endsWith("app_list.asp")) {
            String soft = soft(p.getOrDefault("sz", ""), 0)[1], key = p.getOrDefault("key", "");
            title = p.getOrDefault("sz", "");
            StringBuilder ul = new StringBuilder("<ul>");
            for (String[] h : rows("help"))
                if (h[1].equals(soft) && h[2].contains(key))
                    ul.append("<li><a href=\"app_v.asp?id=").append(h[0]).append("\">").append(esc(h[2])).append("</a></li>");
            text = ul.append("</ul>").toString();
        } else {
            title = "没有此页";
            text = "";
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
                + "</h1>" + text + "</body></html>";
    }

    private static int number(String s, int otherwise) {
        try {
            return Math.max(1, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String file(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
