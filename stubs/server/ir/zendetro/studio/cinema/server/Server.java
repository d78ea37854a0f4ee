// Stands in for the app's backend server: the movie site's API over in-memory JSON state.
package ir.zendetro.studio.cinema.server;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Server {
  static JsonObject st;
  static boolean paid;

  public static void main(String[] a) throws IOException {
    start(Integer.parseInt(a[0]), Files.readString(Path.of(a[1])));
  }

  public static HttpServer start(int port, String json) throws IOException {
    load(json);
    HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    s.createContext("/", Server::handle);
    s.start();
    return s;
  }

  public static synchronized void load(String json) {
    st = JsonParser.parseString(json).getAsJsonObject();
    for (String k : List.of("options", "ads", "terms", "tokens")) if (!st.has(k)) st.add(k, new JsonObject());
    paid = false;
  }

  public static synchronized void setPaid(boolean p) { paid = p; }

  public static JsonObject state() { return st; }

  static int qi(String q, String k, int d) {
    for (String kv : q.split("&")) if (kv.startsWith(k + "=")) return Integer.parseInt(kv.substring(k.length() + 1));
    return d;
  }

  static JsonObject o(String k) { return st.getAsJsonObject(k); }

  static synchronized void handle(HttpExchange x) throws IOException {
    JsonObject r;
    try {
      URI u = x.getRequestURI();
      String p = u.getPath().replaceAll("^/+|/+$", ""), d = p.replaceAll("\\D*(\\d*).*", "$1");
      JsonElement b = JsonParser.parseString(new String(x.getRequestBody().readAllBytes(), UTF_8));
      JsonElement un = o("tokens").get(String.valueOf(x.getRequestHeaders().getFirst("Authorization")));
      r = route(x.getRequestMethod() + " " + p.replaceAll("\\d+", "#"), d.isEmpty() ? 0 : Integer.parseInt(d),
          b.isJsonObject() ? b.getAsJsonObject() : new JsonObject(), "&" + u.getRawQuery(), un == null ? null : find("users", "username", un.getAsString()));
    } catch (Exception e) {
      r = err("Bad request");
    }
    byte[] out = r.toString().getBytes(UTF_8);
    x.getResponseHeaders().set("Content-Type", "application/json");
    x.sendResponseHeaders(200, out.length);
    x.getResponseBody().write(out);
    x.close();
  }

  static JsonObject route(String k, int id, JsonObject b, String q, JsonObject u) {
    String who = u == null ? null : s(u, "username");
    if (k.startsWith("GET terms/")) {
      JsonElement t = o("terms").get(k.substring(10));
      return t == null ? err("Not found") : ok(t);
    }
    if (u == null && k.matches("\\w+ (profile|favorites.*|password|requests|pay)")) return err("Login required");
    JsonObject p = post(id);
    if (k.contains("posts/#") && p == null) return err("Post not found");
    switch (k) {
      case "GET app": {
        JsonObject d = new JsonObject();
        for (String f : List.of("options", "ads")) d.add(f, st.get(f));
        if (u != null) d.add("profileData", profile(u));
        return ok(d);
      }
      case "POST posts": return posts(b);
      case "GET posts/#": return ok(p);
      case "POST auth/login": {
        String n = s(b, "username"), pw = s(b, "password");
        if (n.isEmpty() || pw.isEmpty()) return err("Username and password are required");
        for (String f : List.of("username", "email", "phone")) {
          JsonObject x = find("users", f, n);
          if (x != null && pw.equals(s(x, "password"))) return token(x);
        }
        return err("Wrong username or password");
      }
      case "POST auth/register": {
        String n = s(b, "username");
        if (n.isEmpty() || s(b, "password").isEmpty()) return err("Username and password are required");
        if (find("users", "username", n) != null || find("users", "email", s(b, "email")) != null) return err("Username already taken");
        JsonObject x = user(n);
        for (String f : List.of("email", "password", "phone")) x.addProperty(f, s(b, f));
        return token(x);
      }
      case "POST auth/otp": {
        String ph = s(b, "phone");
        if (ph.isEmpty()) return err("Phone is required");
        JsonObject x = find("users", "phone", ph);
        if (x == null) (x = user(ph)).addProperty("phone", ph);
        return token(x);
      }
      case "POST auth/forgot":
        return find("users", "username", s(b, "username")) == null && find("users", "email", s(b, "username")) == null
            ? err("User not found") : msg("A reset link was sent to your email");
      case "POST password": {
        if (b.has("reset")) return msg("A reset link was sent to " + s(u, "email"));
        if (!s(u, "password").equals(s(b, "oldPassword"))) return err("Wrong password");
        u.addProperty("password", s(b, "newPassword"));
        return msg("Password changed");
      }
      case "POST push-token": {
        String t = s(b, "token");
        drop("pushTokens", o -> t.equals(s(o, "token")));
        arr(st, "pushTokens").add(obj("user", who, "token", t));
        return msg("Token saved");
      }
      case "GET profile": return ok(profile(u));
      case "POST profile": {
        for (String f : List.of("firstName", "lastName", "email", "phone"))
          if (b.has(f)) u.addProperty(f, s(b, f));
        return res(false, profile(u), 0, "Profile updated");
      }
      case "GET favorites": {
        JsonArray d = new JsonArray();
        for (JsonElement f : arr(u, "favorites")) d.add(post(f.getAsInt()));
        return ok(d);
      }
      case "GET favorites/#": return ok(new JsonPrimitive(arr(u, "favorites").contains(new JsonPrimitive(id))));
      case "POST favorites/#": {
        if (p == null) return err("Post not found");
        JsonArray f = arr(u, "favorites");
        boolean on = !f.remove(new JsonPrimitive(id));
        if (on) f.add(id);
        u.add("favorites", f);
        return res(false, new JsonPrimitive(on), 0, on ? "Added to favourites" : "Removed from favourites");
      }
      case "POST posts/#/rate": return rate(p, id, b, who);
      case "GET posts/#/comments": {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : all("comments")) if (i(c, "post") == id && i(c, "parent") == qi(q, "parent", 0)) l.add(view(c));
        l.sort(Comparator.comparing((JsonObject c) -> s(c, "commentDate")).reversed());
        return page(l, qi(q, "page", 1), i(st, "commentsPageSize"), 1, "No more comments");
      }
      case "POST posts/#/comments": {
        String t = s(b, "content"), n = u == null ? s(b, "name") : s(u, "firstName").isEmpty() ? who : s(u, "firstName");
        if (t.isBlank()) return err("Comment is empty");
        if (u == null && (n.isBlank() || s(b, "email").isBlank())) return err("Name and email are required");
        String cid = "" + (all("comments").stream().mapToInt(c -> i(c, "commentID")).max().orElse(0) + 1);
        JsonObject c = obj("commentID", cid, "commentAuthor", n, "commentContent", t, "email", s(b, "email"), "user", who,
            "commentDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        c.addProperty("post", id);
        c.addProperty("parent", i(b, "parent"));
        c.add("spoiler", b.get("spoiler"));
        arr(st, "comments").add(c);
        return res(false, new JsonPrimitive(cid), 0, "Your comment was sent");
      }
      case "POST comments/action": {
        JsonObject c = find("comments", "commentID", s(b, "commentId"));
        String f = s(b, "action") + "s";
        if (c == null || !f.matches("(dis)?likes")) return err("Comment not found");
        c.addProperty(f, i(c, f) + 1);
        return ok(view(c));
      }
      case "POST requests": {
        if (s(b, "content").isBlank()) return err("Request is empty");
        arr(st, "requests").add(obj("user", who, "content", s(b, "content")));
        return msg("Your request was sent");
      }
      case "GET plans": return ok(arr(st, "plans"));
      case "POST pay": {
        JsonObject pl = find("plans", "id", String.valueOf(i(b, "planId")));
        if (pl == null) return err("Plan not found");
        if (!paid) return err("Payment was not completed");
        JsonArray m = arr(u, "memberships");
        m.add(obj("title", s(pl, "title"), "expire", LocalDate.now().plusDays(i(pl, "days")).toString()));
        u.add("memberships", m);
        return msg("Payment completed");
      }
    }
    return err("Not found");
  }

  static JsonObject posts(JsonObject b) {
    String q = s(b, "search").toLowerCase();
    List<JsonObject> l = new ArrayList<>();
    for (JsonObject p : all("posts")) {
      boolean m = (s(p, "postTitle") + "\n" + s(p, "enTitle")).toLowerCase().contains(q);
      if (b.has("filters")) for (Map.Entry<String, JsonElement> e : b.getAsJsonObject("filters").entrySet())
        m &= matches(p, e.getValue().getAsJsonObject());
      if (m) l.add(p);
    }
    l.sort(Comparator.comparingInt(p -> -i(p, "id")));
    return page(l, Math.max(i(b, "page"), 1), i(st, "pageSize"), 0, "No more posts");
  }

  static boolean matches(JsonObject p, JsonObject f) {
    String t = s(f, "taxonomy");
    int id = i(f, "termId");
    Set<Integer> w = new HashSet<>(Set.of(id)), h = new HashSet<>();
    if (t.equals("category") || t.equals("cat_film_category")) {
      JsonObject n = node(arr(o("terms"), t), id);
      if (n != null) ids(arr(n, "sub"), w);
      for (JsonObject c : all(arr(p, t.equals("category") ? "category" : "genre"))) h.add(i(c, "id"));
    } else for (String r : List.of("director", "actors"))
      for (JsonObject c : all(arr(p, r))) if (t.equals(s(c, "taxonomy"))) h.add(i(c, "termId"));
    h.retainAll(w);
    return !h.isEmpty();
  }

  static JsonObject node(JsonArray a, int id) {
    for (JsonObject c : all(a)) {
      JsonObject n = i(c, "id") == id ? c : node(arr(c, "sub"), id);
      if (n != null) return n;
    }
    return null;
  }

  static void ids(JsonArray a, Set<Integer> out) {
    for (JsonObject c : all(a)) {
      out.add(i(c, "id"));
      ids(arr(c, "sub"), out);
    }
  }

  static JsonObject rate(JsonObject p, int id, JsonObject b, String who) {
    String k = b.has("rate") ? "rate" : "like";
    if (!b.has(k) || k.equals("rate") && (i(b, k) < 1 || i(b, k) > 5)) return err("Invalid vote");
    if (who != null) drop("ratings", r -> i(r, "post") == id && who.equals(s(r, "user")) && r.has(k));
    JsonObject r = obj("user", who);
    r.addProperty("post", id);
    r.add(k, b.get(k));
    arr(st, "ratings").add(r);
    double sum = 0;
    int n = 0, likes = 0, dis = 0;
    for (JsonObject x : all("ratings")) {
      if (i(x, "post") != id) continue;
      if (x.has("rate")) { sum += x.get("rate").getAsDouble(); n++; }
      else if (x.get("like").getAsBoolean()) likes++;
      else dis++;
    }
    if (n > 0) p.addProperty("rateAverage", String.format(Locale.ROOT, "%.1f", sum / n));
    p.addProperty("likes", likes);
    p.addProperty("dislikes", dis);
    return msg("Your vote was saved");
  }

  static JsonObject page(List<JsonObject> l, int pg, int size, int min, String none) {
    size = size > 0 ? size : 10;
    int tp = (l.size() + size - 1) / size;
    if (pg < 1 || pg > Math.max(tp, min)) return err(none);
    JsonArray d = new JsonArray();
    for (JsonObject o : l.subList((pg - 1) * size, Math.min(pg * size, l.size()))) d.add(o);
    return res(false, d, tp, null);
  }

  static JsonObject view(JsonObject c) {
    JsonObject v = c.deepCopy();
    v.addProperty("replies", all("comments").stream().filter(r -> i(r, "parent") == i(c, "commentID")).count());
    return v;
  }

  static JsonObject profile(JsonObject u) {
    JsonObject d = new JsonObject();
    for (String f : List.of("firstName", "lastName", "avatar", "email", "phone", "memberships")) d.add(f, u.get(f));
    return d;
  }

  static JsonObject user(String n) {
    JsonObject x = obj("username", n);
    x.add("memberships", new JsonArray());
    arr(st, "users").add(x);
    return x;
  }

  static JsonObject token(JsonObject x) {
    String t = UUID.randomUUID().toString();
    o("tokens").addProperty(t, s(x, "username"));
    return ok(new JsonPrimitive(t));
  }

  static JsonObject post(int id) { return find("posts", "id", String.valueOf(id)); }

  static JsonObject find(String coll, String k, String v) {
    for (JsonObject o : all(coll)) if (!v.isEmpty() && v.equalsIgnoreCase(s(o, k))) return o;
    return null;
  }

  static void drop(String k, Predicate<JsonObject> p) {
    JsonArray a = arr(st, k);
    for (int j = a.size() - 1; j >= 0; j--) if (p.test(a.get(j).getAsJsonObject())) a.remove(j);
  }

  static List<JsonObject> all(String k) { return all(arr(st, k)); }

  static List<JsonObject> all(JsonArray a) {
    List<JsonObject> l = new ArrayList<>();
    for (JsonElement e : a) l.add(e.getAsJsonObject());
    return l;
  }

  static JsonArray arr(JsonObject o, String k) {
    if (o == st && !st.has(k)) st.add(k, new JsonArray());
    return o.get(k) instanceof JsonArray ? o.getAsJsonArray(k) : new JsonArray();
  }

  static JsonObject obj(String... kv) {
    JsonObject o = new JsonObject();
    for (int j = 0; j < kv.length; j += 2) o.addProperty(kv[j], kv[j + 1]);
    return o;
  }

  static String s(JsonObject o, String k) {
    return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
  }

  static int i(JsonObject o, String k) { return s(o, k).isEmpty() ? 0 : o.get(k).getAsInt(); }

  static JsonObject res(boolean e, JsonElement d, int tp, String m) {
    JsonObject r = obj("message", m);
    r.addProperty("error", e);
    r.add("data", d);
    r.addProperty("totalPages", tp);
    return r;
  }

  static JsonObject ok(JsonElement d) { return res(false, d, 0, null); }
  static JsonObject msg(String m) { return res(false, null, 0, m); }
  static JsonObject err(String m) { return res(true, null, 0, m); }
}
