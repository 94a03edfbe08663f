package standin.backend;

import com.alvirel.common.QQCrypterAll;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the app's backend on 127.0.0.1 (state in memory); run: java -cp target/classes standin.backend.BackendServer [port]. */
public class BackendServer {
    static final String K_ENC = "ENCRYPT_KEY_PLACEHOLDER", K_REQ = "REQUEST_KEY_PLACEHOLDER",
            K_DATA = "DATA_KEY_PLACEHOLDER", K_REG = "YOUR_REGISTER_KEY", K_DEF = "YOUR_DEFAULT_KEY",
            K_YENC = "YOUR_ENCRYPT_KEY";
    private static final String[] LITERAL_KEYS = {K_ENC, K_REQ, K_DATA, K_REG, K_DEF, K_YENC};
    /** URL path of each group, as handed out at activation. */
    static final String P_ROUTE = "/AshxHandler/RouteHandler.ashx", P_BASE = "/api/base", P_DRIVER = "/api/driver",
            P_UPLOAD = "/api/upload", P_FEEDBACK = "/api/feedback", P_IM = "/api/im", P_PUSH = "/api/push",
            P_SEARCH = "/api/search", P_UPORDER = "/api/uploadorder", P_PAGEFILE = "/api/pagefile", P_PAGES = "/pages", P_TEAM = "/team";
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    final Store st = new Store();
    final AccountOps account = new AccountOps(this);
    final OrderOps order = new OrderOps(this);
    final SocialOps social = new SocialOps(this);
    File dir;
    private HttpServer http;
    private ExecutorService pool;

    /** Binds 127.0.0.1:port (0 = a free port) and starts serving. */
    public BackendServer start(int port) throws IOException {
        dir = Files.createTempDirectory("standin-backend").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
        return this;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:port/": the host the app's SERVER_URL setting should name. */
    public String getHostUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
    }

    /** The last SMS code issued to this phone (any business), or null. */
    public String lastCode(String phone) {
        synchronized (st) {
            return st.lastCodes.get(phone);
        }
    }

    /** A ready runner (profile complete, account active); returns its user id. */
    public String addDriver(String phone, String password, String realName) {
        synchronized (st) {
            Store.Driver d = st.newDriver(phone, password);
            d.name = realName;
            d.accountState = 1;
            return d.id;
        }
    }

    public Store.Driver getDriver(String phone) {
        synchronized (st) {
            return st.byPhone(phone);
        }
    }

    /** The feedback threads this runner has opened, oldest first. */
    public java.util.List<Store.Feedback> getFeedbacks(String phone) {
        synchronized (st) {
            java.util.List<Store.Feedback> l = new java.util.ArrayList<Store.Feedback>();
            for (Store.Feedback f : st.feedbacks.values()) if (f.driver == st.byPhone(phone)) l.add(f);
            return l;
        }
    }

    /**
     * Places an order in the hall. serviceType 2 normal, 1 quick, 3 school; sendType 0 send, 1 buy,
     * 3 get, 4 wait in line; locations "lng,lat". The receiver's code is order.receiverCode.
     */
    public Store.Order addOrder(int serviceType, int sendType, String start, String dest, String startLoc,
                                String endLoc, double money) {
        synchronized (st) {
            return order.create(serviceType, sendType, start, dest, startLoc, endLoc, money);
        }
    }

    public Store.Order getOrder(String idOrCode) {
        synchronized (st) {
            return st.order(idOrCode);
        }
    }

    /** This runner sends a team red packet paid from its balance with its pay password (as 11001 does); null if refused. */
    public Store.Packet sendPacket(String phone, double money, int number, String password) {
        synchronized (st) {
            Call c = new Call();
            c.d = st.byPhone(phone);
            c.op = 11001;
            c.f = ("11001,1," + money + "," + number + ",0," + enc(password) + ",," + st.config.get("GroupId") + ","
                    + c.d.payPwd + ",1").split(",", -1);
            Object id = ((Map<?, ?>) social.handle(c).get("Body")).get("PacketID");
            return id == null ? null : st.packets.get(id);
        }
    }

    /** Makes this runner the team leader (who may mute members). */
    public void setTeamLeader(String phone) {
        synchronized (st) {
            st.leader = st.byPhone(phone);
        }
    }

    /** The next request of this driver (phone; null = of anyone) is answered with code and msg. */
    public void forceNext(String phone, int code, String msg) {
        synchronized (st) {
            st.forced.put(phone == null ? "*" : phone, new Object[]{code, msg});
        }
    }

    /** The next request of any driver is answered with code and msg. */
    public void forceNext(int code, String msg) {
        forceNext(null, code, msg);
    }

    /** Sets a base-config value (1025 ListSysConfig), e.g. GrabMode, ServicePhone, MaxGoingOrderNum. */
    public void setConfig(String key, String value) {
        synchronized (st) {
            st.config.put(key, value);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            byte[] in = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod())) {
                Map<String, String> q = form(ex.getRequestURI().getRawQuery());
                if (path.startsWith("/files/")) {
                    out = file(path.substring(7));
                    type = path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".png") ? "image/png" : "application/octet-stream";
                    String range = ex.getRequestHeaders().getFirst("Range");
                    if (out == null) {
                        status = 404;
                        out = new byte[0];
                    } else if (range != null && range.matches("bytes=\\d+-")) {
                        int from = Integer.parseInt(range.substring(6, range.length() - 1));
                        if (from > 0 && from < out.length) {
                            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (out.length - 1) + "/" + out.length);
                            out = java.util.Arrays.copyOfRange(out, from, out.length);
                            status = 206;
                        }
                    }
                } else if (path.equals(P_PAGES) || path.equals(P_TEAM)) {
                    synchronized (st) {
                        out = social.page(path, q).getBytes("UTF-8");
                    }
                    type = "text/html; charset=utf-8";
                } else if (path.startsWith("/debug/")) {
                    synchronized (st) {
                        out = debug(path.substring(7), q).getBytes("UTF-8");
                    }
                    type = "text/plain; charset=utf-8";
                } else {
                    status = 404;
                    out = "not found".getBytes("UTF-8");
                    type = "text/plain";
                }
            } else {
                Map<String, String> h = new HashMap<String, String>();
                for (String k : ex.getRequestHeaders().keySet()) h.put(k.toLowerCase(), ex.getRequestHeaders().getFirst(k));
                out = Json.write(post(path, h, in)).getBytes("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = Json.write(Json.obj("State", 0, "Msg", "服务器错误: " + e)).getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private Map<String, Object> post(String path, Map<String, String> h, byte[] in) throws Exception {
        String group = groupOfPath(path);
        Call c = new Call();
        c.h = h;
        String ct = h.get("content-type") == null ? "" : h.get("content-type");
        String data;
        if (ct.startsWith("multipart/")) {
            data = multipart(in, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), c);
        } else {
            data = form(new String(in, "UTF-8")).get("Data");
        }
        if (path.equals(P_PAGEFILE)) {
            synchronized (st) {
                if (st.tokens.get(h.get("t")) == null) return fail(-3, "登录已过期，请重新登录");
                if (c.file == null) return fail(0, "没有收到文件");
                Map<String, Object> r = ok("上传成功", null);
                r.put("FileUrl", saveFile(c.file, c.fileName));
                return r;
            }
        }
        if (group == null) return fail(0, "接口不存在");
        if (data == null || data.length() == 0) return fail(0, "缺少参数Data");
        synchronized (st) {
            c.dev = st.devices.get(h.get("did"));
            String key = null;
            for (int i = 0; i <= LITERAL_KEYS.length && key == null; i++) {
                String k = i < LITERAL_KEYS.length ? LITERAL_KEYS[i] : c.dev == null ? null : c.dev.key;
                if (k == null) continue;
                try {
                    String p = QQCrypterAll.decrypt(data, k);
                    if (p.matches("\\d+(,[\\s\\S]*)?")) {
                        c.f = p.split(",", -1);
                        key = k;
                    }
                } catch (Exception ignored) {
                    // not this key
                }
            }
            if (key == null) return fail(0, c.dev == null && !"route".equals(group) ? "设备未激活" : "数据解密失败");
            c.op = Integer.parseInt(c.f[0]);
            String want = literalKey(c.op);
            if (!key.equals(want == null ? (c.dev == null ? "" : c.dev.key) : want)) return fail(0, "密钥错误");
            if (!group.equals(groupOf(c.op))) return fail(0, "接口地址错误");
            if (c.op == 0) return account.activate(c);
            String t = h.get("t");
            c.d = t == null || t.length() == 0 ? null : st.tokens.get(t);
            Map<String, Object> forced = forced(c.d != null ? c.d.phone : h.get("phone"));
            if (forced != null) return forced;
            if (c.d == null && needsLogin(c.op)) {
                Store.Driver stale = t == null ? null : st.staleTokens.get(t);
                if (stale != null && stale.token.length() > 0 && (c.dev == null || !c.dev.did.equals(stale.loginDid))) {
                    return fail(-4, "您的账号已在其他设备登录，请重新登录");
                }
                return fail(-3, "登录已过期，请重新登录");
            }
            if (c.d != null) locate(c);
            Map<String, Object> r = account.handle(c);
            if (r == null) r = order.handle(c);
            if (r == null) r = social.handle(c);
            return r == null ? fail(0, "未知的操作码" + c.op) : r;
        }
    }

    /** Updates the driver's position from the x/y headers. */
    void locate(Call c) {
        if (c.h.get("x") == null || c.h.get("y") == null) return;
        try {
            double x = Double.parseDouble(c.h.get("x")), y = Double.parseDouble(c.h.get("y"));
            if (x != 0 || y != 0) {
                c.d.lng = x;
                c.d.lat = y;
            }
        } catch (Exception ignored) {
            // position unknown
        }
    }

    private Map<String, Object> forced(String phone) {
        Object[] f = st.forced.remove(phone != null && st.forced.containsKey(phone) ? phone : "*");
        if (f == null) return null;
        int code = (Integer) f[0];
        Map<String, Object> r = fail(code, (String) f[1]);
        if (code == -9) {
            r.put("Body", Json.obj("UpdateUrl", getHostUrl() + "files/app.apk", "UpdateNote", f[1], "IsUpdateFromThird", 0));
        }
        if (code == -4 && phone != null) {
            Store.Driver d = st.byPhone(phone);
            if (d != null) st.tokens.remove(d.token);
        }
        return r;
    }

    static String groupOfPath(String path) {
        if (path.equals(P_ROUTE)) return "route";
        String[][] g = {{P_BASE, "base"}, {P_DRIVER, "driver"}, {P_UPLOAD, "upload"}, {P_FEEDBACK, "feedback"},
                {P_IM, "im"}, {P_PUSH, "push"}, {P_SEARCH, "search"}, {P_UPORDER, "upload"}};
        for (String[] x : g) if (x[0].equals(path)) return x[1];
        return null;
    }

    static String groupOf(int op) {
        if (op == 0) return "route";
        if (op == 2050) return "search";
        if (op == 13002) return "push";
        if (op >= 11000 && op < 12000) return "im";
        if (op >= 7000 && op < 8000) return "feedback";
        if (op >= 5000 && op < 6000) return "upload";
        if (op >= 3000 && op < 4000) return "driver";
        return "base";
    }

    /** The literal key an op is encrypted with, or null when it uses the device's NK. */
    static String literalKey(int op) {
        switch (op) {
            case 0: case 1018: return K_ENC;
            case 1002: case 1013: case 1017: case 1025: case 1026: return K_REQ;
            case 1003: return K_REG;
            case 1006: case AccountOps.OP_REGISTER: case AccountOps.OP_LOGIN: return K_DATA;
            case 1009: return K_DEF;
            case 1012: return K_YENC;
            default: return op >= 5000 && op < 6000 ? K_ENC : null;
        }
    }

    static boolean needsLogin(int op) {
        return op >= 2000;
    }

    static Map<String, Object> ok(String msg, Map<String, Object> body) {
        return Json.obj("State", 1, "Msg", msg, "Body", body == null ? Json.obj() : body);
    }

    static Map<String, Object> ok(Map<String, Object> body) {
        return ok("成功", body);
    }

    static Map<String, Object> fail(int code, String msg) {
        return Json.obj("State", code, "Msg", msg, "Body", Json.obj());
    }

    // ---------------------------------------------------------------- files, debug, parsing

    /** Stores an uploaded file and returns its URL on this server. */
    String saveFile(byte[] data, String name) throws IOException {
        String ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String stored = st.next() + ext.replaceAll("[^.A-Za-z0-9]", "");
        FileOutputStream fo = new FileOutputStream(new File(dir, stored));
        fo.write(data);
        fo.close();
        return getHostUrl() + "files/" + stored;
    }

    private byte[] file(String name) throws IOException {
        if (name.contains("/") || name.contains("..")) return null;
        File f = new File(dir, name);
        if (f.isFile()) return Files.readAllBytes(f.toPath());
        if (name.endsWith(".png")) return PNG;
        if (name.equals("app.apk")) return "stand-in update package".getBytes("UTF-8");
        if (name.startsWith("video") && name.endsWith(".mp4")) {
            int n = Integer.parseInt(name.substring(5, name.length() - 4)); // generated training clip of n*4 KiB ("videoN.mp4")
            byte[] b = new byte[n * 4096];
            for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 31 + n);
            return b;
        }
        return null;
    }

    private String debug(String what, Map<String, String> q) {
        if (what.equals("code")) {
            String c = st.lastCodes.get(q.get("phone"));
            return c == null ? "" : c;
        }
        if (what.equals("addorder")) {
            Store.Order o = order.create(q.containsKey("service") ? Integer.parseInt(q.get("service")) : 2,
                    q.containsKey("sendType") ? Integer.parseInt(q.get("sendType")) : 0,
                    q.containsKey("start") ? q.get("start") : "金水路1号", q.containsKey("dest") ? q.get("dest") : "花园路2号",
                    q.containsKey("startLoc") ? q.get("startLoc") : "113.66,34.76",
                    q.containsKey("endLoc") ? q.get("endLoc") : "113.68,34.78",
                    q.containsKey("money") ? Double.parseDouble(q.get("money")) : 12);
            return o.id + "," + o.code + "," + o.receiverCode;
        }
        return "unknown";
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<String, String>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
        return m;
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Reads the parts of a multipart body: the Data field is returned, a file part goes into c. */
    private static String multipart(byte[] body, String boundary, Call c) throws IOException {
        byte[] sep = ("--" + boundary).getBytes("ISO-8859-1");
        String data = null;
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0 || start >= body.length) break;
            int hdrEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            String hdr = new String(body, start, hdrEnd - start, "UTF-8");
            byte[] content = new byte[Math.max(0, next - 2 - (hdrEnd + 4))];
            System.arraycopy(body, hdrEnd + 4, content, 0, content.length);
            String name = attr(hdr, "name"), fileName = attr(hdr, "filename");
            if (fileName != null) {
                c.file = content;
                c.fileName = fileName;
            } else if ("Data".equals(name)) {
                data = new String(content, "UTF-8");
            }
            pos = next;
        }
        return data;
    }

    private static String attr(String hdr, String name) {
        int i = hdr.indexOf(" " + name + "=\"");
        if (i < 0) i = hdr.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int s = i + name.length() + 3;
        return hdr.substring(s, hdr.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) bo.write(b, 0, n);
        return bo.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        for (int i = 1; i < args.length; i++) // key=value settings, e.g. UpdateForced=1
            s.setConfig(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
        s.addDriver("13800000000", "123456", "示例骑手");
        s.addOrder(2, 0, "金水路1号", "花园路2号", "113.66,34.76", "113.68,34.78", 15);
        s.addOrder(2, 1, "二七广场", "紫荆山公园", "113.65,34.75", "113.67,34.76", 22);
        s.addOrder(1, 0, "经三路", "农业路", "113.69,34.77", "113.70,34.79", 9);
        System.out.println("backend stand-in on " + s.getHostUrl() + " (demo runner 13800000000 / 123456)");
    }

    /** One decrypted request: op code, fields (f[0] = op), headers, device, driver, uploaded file. */
    static final class Call {
        int op;
        String[] f;
        Map<String, String> h;
        Store.Device dev;
        Store.Driver d;
        byte[] file;
        String fileName;

        String s(int i) {
            return i < f.length ? f[i] : "";
        }

        /** Field i, URL-decoded (the app encodes it form-style). */
        String u(int i) {
            return dec(s(i));
        }

        int i(int i, int def) {
            try {
                return Integer.parseInt(s(i).trim());
            } catch (Exception e) {
                return def;
            }
        }

        double dbl(int i) {
            try {
                return Double.parseDouble(s(i).trim());
            } catch (Exception e) {
                return 0;
            }
        }

        static boolean empty(String s) {
            return s == null || s.length() == 0 || "null".equals(s);
        }
    }
}
