// Stand-in for the app's JSON API server (ConstantsIo.BASE_URL): loopback only, state in memory, seeded from seed.json.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class ApiServer {

    private static final String PREFIX = "/api/v1/";
    private static final Gson GSON = new Gson();

    /** The fields that UserInfo reads. */
    static class Info {
        int id;
        String username, avatar, first_name, last_name, paypal_acc, telephone, route, postal_code, locality;
        boolean nl_partenaire, nl_service;
    }

    static class User extends Info {
        String email, password, avatar_colour;
    }

    static class Media {
        int id, owner, views;
        String status, type, title, description, colour, file, mime;
        List<String> tags = new ArrayList<>();
        boolean homepage;
    }

    static class Order {
        int id, media, price;
        String buyer, date, paid;
    }

    static class Msg {
        int messageid, user;
        String title, text;
    }

    static class Cat {
        int id;
        Integer parent;
        String value;
        List<String> tags = new ArrayList<>();
    }

    static class Seed {
        List<Cat> categories;
        List<User> users;
        List<Media> medias;
        List<Order> orders;
        List<Msg> messages;
    }

    /** An answer: status and body (JSON-able, raw bytes, or a new token to send in x-wsse). */
    static class Reply extends RuntimeException {
        final int code;
        final Object body;
        String mime = "application/json; charset=utf-8";

        Reply(int code, Object body) {
            super(null, null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Seed state;
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 100;

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            state = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        }
        int i = 1;
        for (Media m : state.medias) m.id = i++;
        for (Order o : state.orders) o.id = i++;
        for (Msg g : state.messages) g.messageid = i++;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(executor);
        server.createContext(PREFIX, this::handle);
        server.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String token = ex.getRequestHeaders().getFirst("x-wsse");
        byte[] body = readAll(ex.getRequestBody());
        Object res;
        String answerToken;
        synchronized (this) {
            try {
                res = route(ex.getRequestMethod(), ex.getRequestURI().getPath().substring(PREFIX.length()), token, body,
                        ex.getRequestHeaders().getFirst("Content-Type"));
            } catch (Reply e) {
                res = e;
            } catch (RuntimeException e) {
                res = new Reply(400, errors(String.valueOf(e)));
            }
            answerToken = token != null && tokens.containsKey(token) ? token : null;
        }
        Reply r = res instanceof Reply ? (Reply) res : new Reply(200, res);
        if (r.body instanceof String) {
            answerToken = (String) r.body;
        }
        if (answerToken != null && r.code != 403) {
            ex.getResponseHeaders().add("x-wsse", answerToken);
        }
        byte[] out = r.body instanceof byte[] ? (byte[]) r.body
                : GSON.toJson(r.body instanceof String ? new HashMap<>() : r.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", r.mime);
        ex.sendResponseHeaders(r.code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Answers a JSON-able object; a String answer is a new token (sent in x-wsse); a Reply is sent as is. */
    private Object route(String method, String path, String token, byte[] body, String contentType) {
        String[] s = path.split("/");
        String key = (method + " " + String.join("/", Arrays.copyOf(s, Math.min(s.length, 2)))).replaceAll("/\\d+$", "/{id}");
        String arg = s.length > 2 ? s[2] : s.length > 1 ? s[1] : "";
        switch (method + " " + s[0]) {
            case "GET png":
                return image(arg);
            case "GET files":
                Reply f = new Reply(files.containsKey(arg) ? 200 : 404, files.getOrDefault(arg, new byte[0]));
                f.mime = arg.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
                return f;
        }
        switch (key) {
            case "POST users/authenticate":
                return authenticate(json(body));
            case "POST users":
                return createUser(json(body));
        }
        User me = user(token);
        switch (key) {
            case "GET users":
                return info(me);
            case "POST users/update":
                return update(me, multipart(body, contentType));
            case "GET users/synthese":
                return synthese(me);
            case "GET medias":
                return medias(state.medias.stream().filter(m -> m.owner == me.id).sorted(byIdDesc()).collect(Collectors.toList()));
            case "POST medias/search":
                return search(me, json(body).getAsJsonObject("filter"));
            case "POST medias":
                return upload(me, multipart(body, contentType));
            case "GET orders/sold":
            case "GET orders/paid":
                boolean paid = arg.equals("paid");
                return map("orders", orders(me).stream().filter(o -> (o.paid != null) == paid).map(this::order).collect(Collectors.toList()));
            case "POST orders/payment":
                return payment(me);
            case "GET notifications":
                return map("messages", state.messages.stream().filter(g -> g.user == me.id)
                        .map(g -> map("messageid", g.messageid, "title", g.title, "text", g.text)).collect(Collectors.toList()));
            case "DELETE notifications/{id}":
                if (!state.messages.removeIf(g -> g.user == me.id && String.valueOf(g.messageid).equals(arg))) {
                    throw new Reply(404, errors("Notification introuvable"));
                }
                return new HashMap<>();
            case "GET tags/category":
                return tags(s.length > 2 ? Integer.valueOf(arg) : null);
            case "GET tags/search":
                return searchTags(s.length > 2 ? arg : "");
            case "GET medias/{id}":
                Media m = state.medias.stream().filter(x -> String.valueOf(x.id).equals(arg) && (x.owner == me.id || "published".equals(x.status)))
                        .findFirst().orElseThrow(() -> new Reply(404, errors("Média introuvable")));
                m.views += m.owner == me.id ? 0 : 1;
                return media(m);
        }
        throw new Reply(404, errors("Adresse inconnue : " + method + " " + path));
    }

    private String authenticate(JsonObject in) {
        String email = str(in, "email"), password = str(in, "password");
        User u = state.users.stream().filter(x -> x.email.equalsIgnoreCase(String.valueOf(email))).findFirst().orElse(null);
        if (u == null || !u.password.equals(password)) {
            throw new Reply(401, errors("Identifiant ou mot de passe incorrect"));
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.id);
        return token;
    }

    private Reply createUser(JsonObject in) {
        User u = new User();
        u.email = str(in, "email");
        u.username = str(in, "username");
        JsonObject pw = in.has("plainPassword") ? in.getAsJsonObject("plainPassword") : new JsonObject();
        u.password = str(pw, "first");
        List<String> err = new ArrayList<>();
        if (u.email == null || !u.email.contains("@")) err.add("L'adresse e-mail n'est pas valide");
        if (u.username == null || u.username.isEmpty()) err.add("Le pseudo est obligatoire");
        if (u.password == null || u.password.length() < 6) err.add("Le mot de passe doit contenir au moins 6 caractères");
        else if (!u.password.equals(str(pw, "second"))) err.add("Les deux mots de passe ne correspondent pas");
        for (User x : state.users) {
            if (x.email.equalsIgnoreCase(String.valueOf(u.email))) err.add("L'adresse e-mail est déjà utilisée");
            if (x.username.equalsIgnoreCase(String.valueOf(u.username))) err.add("Le pseudo est déjà utilisé");
        }
        if (!err.isEmpty()) {
            throw new Reply(400, map("errors", err));
        }
        u.id = nextId++;
        state.users.add(u);
        JsonObject login = new JsonObject();
        login.addProperty("email", u.email);
        login.addProperty("password", u.password);
        return new Reply(201, authenticate(login));
    }

    private User user(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return state.users.stream().filter(u -> id != null && u.id == id).findFirst()
                .orElseThrow(() -> new Reply(403, errors("Jeton x-wsse invalide")));
    }

    private JsonElement info(User u) {
        JsonObject o = GSON.toJsonTree(u, Info.class).getAsJsonObject();
        if (u.avatar == null && u.avatar_colour != null) o.addProperty("avatar", baseUrl() + "/png/" + u.avatar_colour);
        return o;
    }

    private JsonElement update(User me, Map<String, byte[]> parts) {
        JsonObject cur = GSON.toJsonTree(me, User.class).getAsJsonObject();
        if (parts.containsKey("users")) {
            for (Map.Entry<String, JsonElement> e : json(parts.get("users")).entrySet()) {
                if (!e.getKey().equals("id") && Arrays.stream(Info.class.getDeclaredFields()).anyMatch(f -> f.getName().equals(e.getKey()))) {
                    cur.add(e.getKey(), e.getValue());
                }
            }
        }
        User u = GSON.fromJson(cur, User.class);
        u.id = me.id;
        byte[] file = parts.get("mediafile");
        if (file != null) {
            u.avatar = baseUrl() + "/files/" + store("a" + u.id + "-" + nextId++ + ".jpg", file);
        }
        state.users.set(state.users.indexOf(me), u);
        return info(u);
    }

    private Map<String, Object> synthese(User me) {
        List<Media> own = state.medias.stream().filter(m -> m.owner == me.id).collect(Collectors.toList());
        List<Order> sales = orders(me);
        Map<String, Object> st = new LinkedHashMap<>();
        st.put("nb_medias", own.size());
        st.put("nb_medias_waiting", own.stream().filter(m -> "waiting".equals(m.status)).count());
        st.put("nb_medias_published", own.stream().filter(m -> "published".equals(m.status)).count());
        st.put("nb_medias_refused", own.stream().filter(m -> "refused".equals(m.status)).count());
        st.put("nb_medias_sold", sales.stream().map(o -> o.media).distinct().count());
        st.put("nb_medias_sold_total", sales.size());
        st.put("nb_medias_sold_new", sales.stream().filter(o -> o.paid == null).count());
        st.put("nb_credit", sales.stream().filter(o -> o.paid == null).mapToInt(o -> o.price).sum());
        st.put("nb_unread_message", state.messages.stream().filter(g -> g.user == me.id).count());
        return map("synthese", st);
    }

    private Map<String, Object> search(User me, JsonObject f) {
        Integer uid = f.has("user-id") ? f.get("user-id").getAsInt() : null;
        String kw = str(f, "keyword") == null ? null : str(f, "keyword").toLowerCase();
        String order = str(f, "order") != null ? str(f, "order") : flag(f, "mostview") ? "mostview" : flag(f, "bestseller") ? "bestseller" : "last";
        List<Media> found = state.medias.stream()
                .filter(m -> uid == null ? "published".equals(m.status) : m.owner == uid && (uid == me.id || "published".equals(m.status)))
                .filter(m -> !f.has("isWaiting") || "waiting".equals(m.status) == f.get("isWaiting").getAsBoolean())
                .filter(m -> !flag(f, "isSold") || sales(m, null) > 0)
                .filter(m -> !flag(f, "isPaid") || sales(m, true) > 0)
                .filter(m -> !flag(f, "isHomepage") || m.homepage)
                .filter(m -> kw == null || (m.title + " " + m.description + " " + m.tags).toLowerCase().contains(kw))
                .sorted(order.equals("mostview") ? Comparator.comparingInt((Media m) -> -m.views).thenComparing(byIdDesc())
                        : order.equals("bestseller") ? Comparator.comparingInt((Media m) -> -sales(m, null)).thenComparing(byIdDesc()) : byIdDesc())
                .collect(Collectors.toList());
        return medias(found);
    }

    private Reply upload(User me, Map<String, byte[]> parts) {
        byte[] file = parts.get("mediafile");
        JsonObject in = parts.containsKey("info") ? json(parts.get("info")) : new JsonObject();
        if (file == null || file.length == 0) {
            throw new Reply(400, errors("Aucun fichier reçu"));
        }
        Media m = new Media();
        m.id = nextId++;
        m.owner = me.id;
        m.status = "waiting";
        m.type = "video".equals(str(in, "type")) ? "video" : "photo";
        m.title = str(in, "title");
        m.description = str(in, "description");
        if (in.has("tags") && in.get("tags").isJsonArray()) in.getAsJsonArray("tags").forEach(t -> m.tags.add(t.getAsString()));
        m.file = store("m" + m.id + (m.type.equals("video") ? ".mp4" : ".jpg"), file);
        m.colour = "9e9e9e";
        state.medias.add(m);
        message(me, "Média reçu", "« " + m.title + " » est en attente de validation.");
        return new Reply(201, media(m));
    }

    private Map<String, Object> payment(User me) {
        if (me.paypal_acc == null || !me.paypal_acc.contains("@")) {
            throw new Reply(400, errors("Renseignez votre adresse PayPal avant de demander un paiement"));
        }
        List<Order> due = orders(me).stream().filter(o -> o.paid == null).collect(Collectors.toList());
        if (due.isEmpty()) {
            throw new Reply(400, errors("Vous n'avez aucun crédit à encaisser"));
        }
        String today = LocalDate.now().toString();
        due.forEach(o -> o.paid = today);
        int total = due.stream().mapToInt(o -> o.price).sum();
        message(me, "Paiement demandé", total + " crédits seront versés sur " + me.paypal_acc + ".");
        return map("paid", due.size(), "credits", total);
    }

    /** A new notification for the user. */
    private void message(User user, String title, String text) {
        Msg g = new Msg();
        g.messageid = nextId++;
        g.user = user.id;
        g.title = title;
        g.text = text;
        state.messages.add(g);
    }

    private Map<String, Object> tags(Integer categoryId) {
        if (categoryId != null && state.categories.stream().noneMatch(c -> c.id == categoryId)) {
            throw new Reply(404, errors("Catégorie introuvable"));
        }
        List<Map<String, Object>> subs = new ArrayList<>(), tags = new ArrayList<>();
        for (Cat c : state.categories) {
            if (categoryId == null ? c.parent == null : categoryId.equals(c.parent)) subs.add(map("id", c.id, "value", c.value));
            if (categoryId != null && c.id == categoryId) {
                for (int i = 0; i < c.tags.size(); i++) tags.add(map("id", c.id * 100 + i, "value", c.tags.get(i)));
            }
        }
        return map("tags", map("subcategories", subs, "tag_category", tags));
    }

    private Map<String, Object> searchTags(String text) {
        TreeSet<String> all = new TreeSet<>();
        state.categories.forEach(c -> all.addAll(c.tags));
        state.medias.forEach(m -> all.addAll(m.tags));
        return map("tags", all.stream().filter(t -> t.toLowerCase().contains(text.toLowerCase())).collect(Collectors.toList()));
    }

    private Map<String, Object> medias(List<Media> list) {
        return map("medias", list.stream().map(this::media).collect(Collectors.toList()));
    }

    private Map<String, Object> media(Media m) {
        return map("id", m.id, "content", map("type", m.type, "url", m.file != null ? baseUrl() + "/files/" + m.file : thumb(m), "thumb", thumb(m)),
                "info", map("title", m.title, "description", m.description));
    }

    private String thumb(Media m) {
        return m.file != null && !"video".equals(m.type) ? baseUrl() + "/files/" + m.file : baseUrl() + "/png/" + m.colour;
    }

    private Map<String, Object> order(Order o) {
        return map("id", o.id, "buyer", o.buyer, "date_paid", o.paid != null ? o.paid : o.date,
                "medias", thumb(state.medias.stream().filter(m -> m.id == o.media).findFirst().get()));
    }

    private List<Order> orders(User me) {
        return state.orders.stream().filter(o -> state.medias.stream().anyMatch(m -> m.id == o.media && m.owner == me.id)).collect(Collectors.toList());
    }

    /** Sales of a media: all (paid null) or only those paid. */
    private int sales(Media m, Boolean paid) {
        return (int) state.orders.stream().filter(o -> o.media == m.id && (paid == null || o.paid != null)).count();
    }

    private String store(String name, byte[] data) {
        files.put(name, data);
        return name;
    }

    private static Comparator<Media> byIdDesc() {
        return Comparator.comparingInt((Media m) -> -m.id);
    }

    private static Reply image(String hex) {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(Integer.parseInt(hex, 16)));
        g.fillRect(0, 0, 48, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Reply r = new Reply(200, out.toByteArray());
        r.mime = "image/png";
        return r;
    }

    /** Parses multipart/form-data as OkHttp writes it: each part's bytes by the name in its headers. */
    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        String b = contentType == null ? "" : contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String chunk : all.split("--" + java.util.regex.Pattern.quote(b))) {
            int h = chunk.indexOf("\r\n\r\n");
            if (h < 0) continue;
            parts.put(chunk.substring(0, h).replaceAll("(?s).*[; ]name=\"([^\"]*)\".*", "$1"),
                    chunk.substring(h + 4, chunk.endsWith("\r\n") ? chunk.length() - 2 : chunk.length()).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static JsonObject json(byte[] body) {
        JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        if (!e.isJsonObject()) throw new Reply(400, errors("Corps JSON attendu"));
        return e.getAsJsonObject();
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static boolean flag(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean();
    }

    private static Map<String, Object> errors(String... messages) {
        return map("errors", Arrays.asList(messages));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
