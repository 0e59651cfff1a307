package com.renmeren.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stands in for the member server of the device's platform (/api/member/...): the dispatcher of a
 * loopback MockWebServer whose address the RoseWare settings stand-in gives as rose_api_url. It
 * keeps per test one record per item (kind, media type and client key, i.e. the music service's
 * id) with the server's id, star rating, favorite flag and thumbnail, and answers the check,
 * create, rating, thumbnail and playlist calls of RoseMemberAPI. Only the member's access key of
 * the data file is let in. Tests reach it through Servers.member().
 */
public final class MemberServer extends Dispatcher {
    private static final List<String> KINDS = Arrays.asList("TRACK", "ALBUM", "ARTIST", "PLAYLIST");

    private final Catalogue mCat = Catalogue.get();
    private final Map<Integer, JsonObject> mItems = new LinkedHashMap<>();
    private int mNextId;

    MemberServer() {
        reset();
    }

    /** Forgets every record. */
    public synchronized void reset() {
        mItems.clear();
        mNextId = 1;
    }

    /** The star rating of an item's record (kind TRACK, ALBUM, ARTIST or PLAYLIST, by client key), or null without one. */
    public synchronized Integer star(String kind, String clientKey) {
        JsonObject item = find(kind, "TIDAL", clientKey);
        return item == null ? null : item.get("star").getAsInt();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String key = mCat.mMember.get("accessKey").getAsString();
        if (!("Bearer " + key).equals(request.getHeader("Authorization"))) return error(401, "Unauthorized");
        HttpUrl url = request.getRequestUrl();
        List<String> p = url.pathSegments();
        if (p.size() < 3 || !p.get(0).equals("api") || !p.get(1).equals("member")) return error(404, "Not found");
        p = p.subList(2, p.size());
        String method = request.getMethod();
        JsonObject body = null;
        if (method.equals("POST")) {
            try {
                body = new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject();
            } catch (RuntimeException e) {
                return error(400, "The body is not a JSON object");
            }
        }
        MockResponse response = null;
        if (method.equals("POST") && p.size() == 2 && p.get(0).equals("rating")) {
            response = p.get(1).equals("star") ? setStar(kind(url.queryParameter("type")), body) : ratings(kind(p.get(1)), body);
        } else if (method.equals("POST") && p.size() == 2 && p.get(1).equals("check")) {
            response = check(kind(p.get(0)), body);
        } else if (method.equals("POST") && p.size() == 1) {
            response = create(kind(p.get(0)), body);
        } else if (method.equals("PUT") && p.size() == 3 && p.get(0).equals("album") && p.get(2).equals("thumbnail")) {
            JsonObject item = record("ALBUM", number(p.get(1)));
            if (item != null) {
                item.addProperty("thumbnail", url.queryParameter("thumbnailUrl"));
                response = ok(new JsonObject());
            }
        } else if (method.equals("DELETE") && p.equals(Arrays.asList("playlist", "external"))) {
            JsonObject item = record("PLAYLIST", number(url.queryParameter("playlistId")));
            if (item != null) {
                mItems.remove(item.get("id").getAsInt());
                response = ok(new JsonObject());
            }
        } else if (method.equals("GET") && p.size() == 2 && p.get(0).equals("playlist")) {
            JsonObject item = record("PLAYLIST", number(p.get(1)));
            if (item != null) {
                JsonObject playlist = item.deepCopy();
                playlist.addProperty("trackCount", 0);
                JsonObject o = new JsonObject();
                o.add("playlist", playlist);
                response = ok(o);
            }
        }
        return response != null ? response : error(404, "Not found");
    }

    /** Creates the records in the body, or updates those that exist, and answers the first one. */
    private MockResponse create(String kind, JsonObject body) {
        if (kind == null) return null;
        List<JsonObject> sources = new ArrayList<>();
        String field = kind.toLowerCase(Locale.ROOT);
        if (kind.equals("TRACK") && body.has("tracks") && body.get("tracks").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("tracks")) sources.add(e.getAsJsonObject());
        } else if (body.has(field) && body.get(field).isJsonObject()) {
            sources.add(body.getAsJsonObject(field));
        }
        if (sources.isEmpty()) return error(400, "Nothing to create");
        JsonObject first = null;
        for (JsonObject src : sources) {
            String type = text(src, "type");
            String clientKey = text(src, "clientKey");
            if (type == null || clientKey == null) return error(400, "type and clientKey are required");
            JsonObject item = find(kind, type, clientKey);
            if (item == null) {
                item = new JsonObject();
                item.addProperty("id", mNextId++);
                item.addProperty("type", type);
                item.addProperty("clientKey", clientKey);
                item.addProperty("kind", kind);
                mItems.put(item.get("id").getAsInt(), item);
            }
            String title = text(src, kind.equals("ARTIST") ? "name" : "title");
            if (title != null) item.addProperty("title", title);
            JsonElement thumbnail = src.has("thumbnail") ? src.get("thumbnail") : src.get("thumbnailUrl");
            if (thumbnail != null && thumbnail.isJsonArray() && thumbnail.getAsJsonArray().size() > 0) {
                thumbnail = thumbnail.getAsJsonArray().get(0);
            }
            if (thumbnail != null && thumbnail.isJsonPrimitive()) item.addProperty("thumbnail", thumbnail.getAsString());
            item.addProperty("star", src.has("star") ? src.get("star").getAsInt() : 0);
            item.addProperty("favorite", src.has("favorite") && src.get("favorite").getAsBoolean());
            if (first == null) first = item;
        }
        return ok(first.deepCopy());
    }

    /** The server's id and thumbnail of an item by its client key; no id when it has no record. */
    private MockResponse check(String kind, JsonObject body) {
        if (kind == null) return null;
        JsonElement src = kind.equals("TRACK") ? body.get("tracks") : body.get(kind.toLowerCase(Locale.ROOT));
        if (src != null && src.isJsonArray()) src = src.getAsJsonArray().size() > 0 ? src.getAsJsonArray().get(0) : null;
        if (src == null || !src.isJsonObject()) return error(400, "Nothing to check");
        JsonObject item = find(kind, text(src.getAsJsonObject(), "type"), text(src.getAsJsonObject(), "clientKey"));
        JsonObject o = new JsonObject();
        if (item != null) {
            o.addProperty("id", item.get("id").getAsInt());
            if (item.has("thumbnail")) {
                o.addProperty("thumbnail", item.get("thumbnail").getAsString());
                o.addProperty("thumbnailUrl", item.get("thumbnail").getAsString());
            }
        }
        return ok(o);
    }

    /** Sets the star and favorite of ratingInfo on the record whose id the body names. */
    private MockResponse setStar(String kind, JsonObject body) {
        if (kind == null) return error(400, "Unknown type");
        JsonElement target = body.get(kind.toLowerCase(Locale.ROOT));
        JsonObject info = body.has("ratingInfo") && body.get("ratingInfo").isJsonObject() ? body.getAsJsonObject("ratingInfo") : null;
        if (target == null || !target.isJsonObject() || info == null) return error(400, "ratingInfo and the item are required");
        JsonObject item = record(kind, target.getAsJsonObject().has("id") ? target.getAsJsonObject().get("id").getAsInt() : -1);
        if (item == null) return null;
        item.addProperty("star", info.has("star") ? info.get("star").getAsInt() : 0);
        item.addProperty("favorite", info.has("favorite") && info.get("favorite").getAsBoolean());
        return ok(new JsonObject());
    }

    /** The ratings of the items that the body lists by client key: no id and no stars for those without a record. */
    private MockResponse ratings(String kind, JsonObject body) {
        if (kind == null) return null;
        String mediaType = text(body, "mediaType");
        JsonArray contents = new JsonArray();
        if (body.has("contents") && body.get("contents").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("contents")) {
                String clientKey = text(e.getAsJsonObject(), "clientKey");
                JsonObject item = find(kind, mediaType, clientKey);
                JsonObject c = new JsonObject();
                if (item != null) c.addProperty("id", item.get("id").getAsInt());
                c.addProperty("clientKey", clientKey);
                c.addProperty("star", item == null ? 0 : item.get("star").getAsInt());
                c.addProperty("isRose", false);
                contents.add(c);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("mediaType", mediaType);
        o.add("contents", contents);
        return ok(o);
    }

    private JsonObject find(String kind, String type, String clientKey) {
        for (JsonObject item : mItems.values()) {
            if (item.get("kind").getAsString().equals(kind) && item.get("type").getAsString().equals(type)
                    && item.get("clientKey").getAsString().equals(clientKey)) {
                return item;
            }
        }
        return null;
    }

    private JsonObject record(String kind, int id) {
        JsonObject item = mItems.get(id);
        return item != null && item.get("kind").getAsString().equals(kind) ? item : null;
    }

    private static String kind(String s) {
        String kind = s == null ? null : s.toUpperCase(Locale.ROOT);
        return KINDS.contains(kind) ? kind : null;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : null;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static MockResponse ok(JsonObject body) {
        return MusicService.json(200, body);
    }

    private static MockResponse error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", String.valueOf(code));
        o.addProperty("message", message);
        return MusicService.json(code, o);
    }
}
