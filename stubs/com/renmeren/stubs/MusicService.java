package com.renmeren.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * Stands in for the music service's HTTP API, both its api host (/v1/...) and its auth host
 * (/v1/oauth2/token): the dispatcher of a loopback MockWebServer that Servers starts and sends the
 * app's requests to. It serves the catalogue (stubs/catalogue.json) with paging, search, stream
 * URLs (a track's or video's URL points back here, at a few bytes of media) and the browse tabs, and keeps
 * per test the tokens it issued, the user's favorites and the playlists with their items.
 * Sign-in is a plain stand-in: the user name and password of the data file get a token, others
 * are refused. Tests reach it through Servers.music().
 */
public final class MusicService extends Dispatcher {
    private static final List<String> QUALITIES = Arrays.asList("LOW", "HIGH", "LOSSLESS", "HI_RES");
    private static final Map<String, String> KINDS = new HashMap<>();
    private static final Map<String, String> ID_FIELDS = new HashMap<>();

    static {
        String[][] kinds = {{"tracks", "TRACK", "trackIds"}, {"albums", "ALBUM", "albumIds"}, {"artists", "ARTIST", "artistIds"},
                {"videos", "VIDEO", "videoIds"}, {"playlists", "PLAYLIST", "uuids"}};
        for (String[] k : kinds) {
            KINDS.put(k[0], k[1]);
            ID_FIELDS.put(k[0], k[2]);
        }
    }

    private final Catalogue mCat = Catalogue.get();

    /** An access token that this service issued. */
    private static final class Token {
        final int mUserId;
        boolean mExpired;
        boolean mRevoked;

        Token(int userId) {
            mUserId = userId;
        }
    }

    /** A playlist as it stands now: the catalogue's, or one the user made. */
    private static final class Playlist {
        String mUuid, mTitle, mDescription, mImage, mUpdated;
        int mCreator;
        final List<int[]> mItems = new ArrayList<>(); // {item id, order in which it was added}
    }

    private final Map<String, Token> mTokens = new HashMap<>();
    private final Map<String, Integer> mRefreshTokens = new HashMap<>();
    private final Map<String, List<String>> mFavorites = new HashMap<>();
    // When the user added a favorite, by kind and id; those of the data file have none.
    private final Map<String, String> mFavoriteDates = new HashMap<>();
    // When the user added a playlist item, by its order of adding.
    private final Map<Integer, String> mItemDates = new HashMap<>();
    private final Map<String, Playlist> mPlaylists = new LinkedHashMap<>();
    private int mSeq;
    private int mBudget;
    private boolean mOffline;
    private final java.util.Set<Integer> mNoStreamUrl = new java.util.HashSet<>();
    private final java.util.Set<Integer> mNotStreamReady = new java.util.HashSet<>();
    // The most items one page holds whatever limit is asked, 0 for none; static as pageJson is.
    private static volatile int sPageCap;

    MusicService() {
        reset();
    }

    /** Back to the data file: no tokens, the user's favorites and playlists as written there. */
    public synchronized void reset() {
        mTokens.clear();
        mRefreshTokens.clear();
        mFavorites.clear();
        mFavoriteDates.clear();
        mItemDates.clear();
        mPlaylists.clear();
        mSeq = 0;
        mBudget = -1;
        mOffline = false;
        mNoStreamUrl.clear();
        mNotStreamReady.clear();
        sPageCap = 0;
        JsonObject favorites = mCat.mUser.getAsJsonObject("favorites");
        for (String kind : KINDS.values()) {
            List<String> ids = new ArrayList<>();
            if (favorites.has(kind)) {
                for (JsonElement e : favorites.getAsJsonArray(kind)) ids.add(e.getAsString());
            }
            mFavorites.put(kind, ids);
        }
        for (JsonObject p : mCat.mPlaylists.values()) {
            Playlist pl = new Playlist();
            pl.mUuid = p.get("uuid").getAsString();
            pl.mTitle = p.get("title").getAsString();
            pl.mDescription = p.get("description").getAsString();
            pl.mImage = p.get("image").getAsString();
            pl.mUpdated = p.get("updated").getAsString();
            pl.mCreator = p.get("creator").getAsInt();
            for (JsonElement e : p.getAsJsonArray("items")) pl.mItems.add(new int[]{e.getAsInt(), ++mSeq});
            mPlaylists.put(pl.mUuid, pl);
        }
    }

    /** The ids of the user's favorites of a kind (TRACK, ALBUM, ARTIST, VIDEO, PLAYLIST) as they stand now. */
    public synchronized List<String> favorites(String kind) {
        return new ArrayList<>(mFavorites.get(kind));
    }

    /** Marks an issued access token expired: requests with it get subStatus 11003 until refreshed. */
    public synchronized void expire(String accessToken) {
        mTokens.get(accessToken).mExpired = true;
    }

    /** Ends the session of an access token: requests with it get subStatus 8003. */
    public synchronized void revoke(String accessToken) {
        mTokens.get(accessToken).mRevoked = true;
    }

    /** Answers the next n requests, then 429 Too Many Requests to every request until reset. */
    public synchronized void limitRequests(int n) {
        mBudget = n;
    }

    /** Caps every page at n items (the limit answered says so), until reset; for paging with a small catalogue. */
    public synchronized void capPages(int n) {
        sPageCap = n;
    }

    /** Answers this track's stream request without a URL, until reset. */
    public synchronized void withholdStreamUrl(int trackId) {
        mNoStreamUrl.add(trackId);
    }

    /** Lists this track as not ready to stream in playlist pages, until reset. */
    public synchronized void markNotStreamReady(int trackId) {
        mNotStreamReady.add(trackId);
    }

    /** While offline, every connection is dropped before an answer. */
    public synchronized void setOffline(boolean offline) {
        mOffline = offline;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        if (mOffline) return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
        if (mBudget == 0) return error(429, 0, "Too many requests.");
        if (mBudget > 0) mBudget--;
        HttpUrl url = request.getRequestUrl();
        List<String> p = new ArrayList<>(url.pathSegments());
        if (p.size() == 4 && p.get(0).equals("media")) return media(url);
        if (p.isEmpty() || !p.remove(0).equals("v1")) return error(404, 0, "Not found.");
        String method = request.getMethod();
        if (p.equals(Arrays.asList("oauth2", "token")) && method.equals("POST")) return token(form(request));
        if (p.equals(Collections.singletonList("tidalhost"))) {
            JsonObject data = new JsonObject();
            data.addProperty("tidalhost", mCat.mRoot.get("audioHost").getAsString());
            JsonObject o = new JsonObject();
            o.add("data", data);
            return json(200, o);
        }
        String auth = request.getHeader("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return error(401, 0, "Sign in first.");
        String accessToken = auth.substring("Bearer ".length());
        Token token = mTokens.get(accessToken);
        if (token == null) return error(401, 11002, "The token could not be verified.");
        if (token.mRevoked) return error(401, 8003, "The session has ended. Sign in again.");
        if (token.mExpired) return error(401, 11003, "The token has expired.");
        MockResponse response = route(request, url, p, method, token, accessToken);
        return response != null ? response : error(404, 2001, "Not found.");
    }

    private MockResponse route(RecordedRequest request, HttpUrl url, List<String> p, String method, Token token, String accessToken) {
        String first = p.get(0);
        int n = p.size();
        boolean get = method.equals("GET");
        if (n == 1 && first.equals("sessions") && get) {
            JsonObject o = new JsonObject();
            o.addProperty("sessionId", "session-" + accessToken);
            o.addProperty("userId", token.mUserId);
            o.addProperty("countryCode", mCat.mUser.get("countryCode").getAsString());
            return json(200, o);
        }
        if (n == 1 && first.equals("logout") && method.equals("POST")) {
            token.mRevoked = true;
            return status(204);
        }
        if (n == 1 && first.equals("search") && get) return search(url);
        if (first.equals("users") && n >= 3) {
            if (!p.get(1).equals(String.valueOf(token.mUserId))) return error(403, 0, "Not allowed.");
            return user(request, url, p.subList(2, n), method);
        }
        if (first.equals("playlists") && n >= 2) return playlist(request, url, p, method, token);
        if (mCat.tab(first) != null && get) return tab(url, p);
        if (n < 2 || !get) return null;
        String id = p.get(1);
        String sub = n > 2 ? p.get(2) : "";
        switch (first) {
            case "tracks": {
                int trackId = number(id);
                if (!mCat.mTracks.containsKey(trackId)) return null;
                if (n == 2) return json(200, mCat.track(trackId));
                return sub.equals("streamUrl") ? trackStream(url, trackId, url.queryParameter("soundQuality"), accessToken) : null;
            }
            case "videos": {
                int videoId = number(id);
                if (!mCat.mVideos.containsKey(videoId)) return null;
                if (n == 2) return json(200, mCat.video(videoId));
                if (!sub.equals("streamUrl")) return null;
                JsonObject o = new JsonObject();
                o.addProperty("url", url.resolve("/media/videos/" + videoId + "/master.m3u8?token=" + accessToken).toString());
                o.addProperty("videoQuality", "HIGH");
                return json(200, o);
            }
            case "albums": {
                int albumId = number(id);
                if (!mCat.mAlbums.containsKey(albumId)) return null;
                if (n == 2) return json(200, mCat.album(albumId));
                List<JsonElement> items = new ArrayList<>();
                for (int t : mCat.albumTracks(albumId)) items.add(sub.equals("items") ? mCat.entry(t) : mCat.track(t));
                return sub.equals("tracks") || sub.equals("items") ? page(items, url) : null;
            }
            case "artists":
                return artist(number(id), sub, n, url);
            case "mixes": {
                JsonObject mix = mCat.mMixes.get(id);
                if (mix == null || !sub.equals("items")) return null;
                List<JsonElement> items = new ArrayList<>();
                for (JsonElement e : mix.getAsJsonArray("items")) items.add(mCat.entry(e.getAsInt()));
                return page(items, url);
            }
            default:
                return null;
        }
    }

    private MockResponse token(Map<String, String> form) {
        Integer userId = null;
        String grant = String.valueOf(form.get("grant_type"));
        if (grant.equals("password")) {
            if (mCat.mUser.get("username").getAsString().equals(form.get("username"))
                    && mCat.mUser.get("password").getAsString().equals(form.get("password"))) {
                userId = mCat.userId();
            }
        } else if (grant.equals("refresh_token")) {
            userId = mRefreshTokens.get(form.get("refresh_token"));
        } else {
            return oauthError("unsupported_grant_type", "The grant type is not supported.");
        }
        if (userId == null) return oauthError("invalid_grant", "Wrong user name or password.");
        String access = "access-" + UUID.randomUUID();
        mTokens.put(access, new Token(userId));
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        if (grant.equals("password")) {
            String refresh = "refresh-" + UUID.randomUUID();
            mRefreshTokens.put(refresh, userId);
            o.addProperty("refresh_token", refresh);
        }
        o.addProperty("token_type", "Bearer");
        // The token claims to last 604800 seconds (seven days), but this stub never expires a
        // token by time. Only expire() or revoke() ends one. A real OAuth 2.0 server treats
        // expires_in as the access token's lifetime.
        o.addProperty("expires_in", 604800);
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("countryCode", mCat.mUser.get("countryCode").getAsString());
        user.addProperty("username", mCat.mUser.get("username").getAsString());
        o.add("user", user);
        return json(200, o);
    }

    private MockResponse user(RecordedRequest request, HttpUrl url, List<String> p, String method) {
        String what = p.get(0);
        if (what.equals("subscription") && method.equals("GET")) {
            JsonObject sub = new JsonObject();
            sub.addProperty("type", mCat.mUser.get("subscription").getAsString());
            sub.addProperty("offlineGracePeriod", 30);
            JsonObject o = new JsonObject();
            o.addProperty("validUntil", mCat.mUser.get("validUntil").getAsString());
            o.addProperty("status", "ACTIVE");
            o.add("subscription", sub);
            o.addProperty("highestSoundQuality", mCat.mUser.get("highestSoundQuality").getAsString());
            o.addProperty("premiumAccess", true);
            o.addProperty("canGetTrial", false);
            o.addProperty("paymentType", "CARD");
            return json(200, o);
        }
        if (what.equals("playlists") && p.size() == 1) {
            if (method.equals("POST")) {
                Map<String, String> form = form(request);
                if (form.get("title") == null || form.get("title").trim().isEmpty()) return error(400, 1002, "A title is required.");
                Playlist pl = new Playlist();
                pl.mUuid = UUID.randomUUID().toString();
                pl.mTitle = form.get("title");
                pl.mDescription = form.containsKey("description") ? form.get("description") : "";
                pl.mCreator = mCat.userId();
                pl.mUpdated = now();
                mPlaylists.put(pl.mUuid, pl);
                return json(201, playlistJson(pl));
            }
            List<Playlist> own = new ArrayList<>();
            for (Playlist pl : mPlaylists.values()) if (pl.mCreator == mCat.userId()) own.add(pl);
            boolean byName = "NAME".equals(url.queryParameter("order"));
            own.sort(byName ? Comparator.comparing((Playlist pl) -> pl.mTitle.toLowerCase(Locale.ROOT)) : Comparator.comparing((Playlist pl) -> pl.mUpdated));
            if (descending(url, !byName)) Collections.reverse(own);
            List<JsonElement> items = new ArrayList<>();
            for (Playlist pl : own) items.add(playlistJson(pl));
            return page(items, url);
        }
        if (!what.equals("favorites") || p.size() < 2) return null;
        if (p.get(1).equals("ids") && method.equals("GET")) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, List<String>> e : mFavorites.entrySet()) {
                JsonArray ids = new JsonArray();
                for (String id : e.getValue()) ids.add(id);
                o.add(e.getKey(), ids);
            }
            return json(200, o);
        }
        String kind = KINDS.get(p.get(1));
        if (kind == null) return null;
        List<String> favorites = mFavorites.get(kind);
        if (method.equals("DELETE") && p.size() == 3) {
            return favorites.remove(p.get(2)) ? status(200) : error(404, 2001, "Not a favorite.");
        }
        if (method.equals("POST") && p.size() == 2) {
            String ids = form(request).get(ID_FIELDS.get(p.get(1)));
            if (ids == null || ids.isEmpty()) return error(400, 1002, "No ids were given.");
            List<String> add = Arrays.asList(ids.split(","));
            for (String id : add) if (render(kind, id) == null) return error(404, 2001, "Not found: " + id);
            for (String id : add) {
                if (!favorites.contains(id)) {
                    favorites.add(id);
                    mFavoriteDates.put(kind + id, now());
                }
            }
            return status(200);
        }
        if (!method.equals("GET") || p.size() != 2) return null;
        List<String> ordered = new ArrayList<>(favorites);
        boolean byName = "NAME".equals(url.queryParameter("order"));
        if (byName) ordered.sort(Comparator.comparing((String id) -> name(render(kind, id))));
        if (descending(url, !byName)) Collections.reverse(ordered);
        List<JsonElement> items = new ArrayList<>();
        for (String id : ordered) {
            JsonObject o = new JsonObject();
            o.addProperty("created", mFavoriteDates.getOrDefault(kind + id, stamp(favorites.indexOf(id))));
            o.add("item", render(kind, id));
            items.add(o);
        }
        return page(items, url);
    }

    private MockResponse playlist(RecordedRequest request, HttpUrl url, List<String> p, String method, Token token) {
        Playlist pl = mPlaylists.get(p.get(1));
        if (pl == null) return error(404, 2001, "Playlist not found.");
        boolean own = pl.mCreator == token.mUserId;
        if (p.size() == 2) {
            if (method.equals("GET")) return json(200, playlistJson(pl));
            if (!method.equals("DELETE")) return null;
            if (!own) return error(403, 0, "Only the owner can delete a playlist.");
            mPlaylists.remove(pl.mUuid);
            for (List<String> favorites : mFavorites.values()) favorites.remove(pl.mUuid);
            return status(204);
        }
        if (!p.get(2).equals("items")) return null;
        if (method.equals("GET") && p.size() == 3) {
            List<int[]> entries = new ArrayList<>(pl.mItems);
            String order = url.queryParameter("order") == null ? "INDEX" : url.queryParameter("order");
            Comparator<int[]> by = null;
            switch (order) {
                case "DATE": by = Comparator.comparingInt(e -> e[1]); break;
                case "NAME": by = Comparator.comparing(e -> mCat.title(e[0]).toLowerCase(Locale.ROOT)); break;
                case "ARTIST": by = Comparator.comparing(e -> name(mCat.entry(e[0]).getAsJsonObject("item").getAsJsonObject("artist"))); break;
                case "ALBUM": by = Comparator.comparing(e -> mCat.mTracks.containsKey(e[0]) ? mCat.track(e[0]).getAsJsonObject("album").get("title").getAsString() : ""); break;
                default: break;
            }
            if (by != null) entries.sort(by);
            if (descending(url, false)) Collections.reverse(entries);
            List<JsonElement> items = new ArrayList<>();
            for (int[] e : entries) {
                JsonObject o = mCat.entry(e[0]);
                if (mNotStreamReady.contains(e[0])) o.getAsJsonObject("item").addProperty("streamReady", false);
                o.addProperty("dateAdded", mItemDates.getOrDefault(e[1], stamp(e[1])));
                items.add(o);
            }
            return page(items, url);
        }
        if (!own) return error(403, 0, "Only the owner can change a playlist.");
        if (method.equals("POST") && p.size() == 3) {
            Map<String, String> form = form(request);
            String ids = form.get("itemIds");
            if (ids == null || ids.isEmpty()) return error(400, 1002, "No ids were given.");
            boolean failOnNotFound = !"false".equals(form.get("failOnNotFound"));
            List<Integer> add = new ArrayList<>();
            for (String id : ids.split(",")) {
                int itemId = number(id.trim());
                if (mCat.isItem(itemId)) add.add(itemId);
                else if (failOnNotFound) return error(404, 2001, "Not found: " + id);
            }
            int at = form.containsKey("toIndex") ? Math.min(Math.max(number(form.get("toIndex")), 0), pl.mItems.size()) : pl.mItems.size();
            JsonArray added = new JsonArray();
            for (int itemId : add) {
                pl.mItems.add(at++, new int[]{itemId, ++mSeq});
                mItemDates.put(mSeq, now());
                added.add(itemId);
            }
            pl.mUpdated = now();
            JsonObject o = new JsonObject();
            o.addProperty("lastUpdated", pl.mUpdated);
            o.add("addedItemIds", added);
            return json(200, o);
        }
        if (method.equals("DELETE") && p.size() == 4) {
            List<Integer> indices = new ArrayList<>();
            for (String index : p.get(3).split(",")) {
                int i = number(index.trim());
                if (i < 0 || i >= pl.mItems.size()) return error(400, 1002, "No item at index " + index);
                if (!indices.contains(i)) indices.add(i);
            }
            indices.sort(Collections.reverseOrder());
            for (int i : indices) pl.mItems.remove(i);
            pl.mUpdated = now();
            return status(200);
        }
        return null;
    }

    private MockResponse artist(int artistId, String sub, int n, HttpUrl url) {
        if (!mCat.mArtists.containsKey(artistId)) return null;
        if (n == 2) return json(200, mCat.artist(artistId));
        List<JsonElement> items = new ArrayList<>();
        switch (sub) {
            case "albums":
                for (int id : mCat.mAlbums.keySet()) if (mCat.albumArtist(id) == artistId) items.add(mCat.album(id));
                break;
            case "toptracks":
                for (int id : mCat.mTracks.keySet()) if (mCat.credits(id, artistId)) items.add(mCat.track(id));
                break;
            case "videos":
                for (int id : mCat.mVideos.keySet()) if (mCat.mVideos.get(id).get("artist").getAsInt() == artistId) items.add(mCat.video(id));
                break;
            case "similar":
                for (int id : mCat.mArtists.keySet()) if (id != artistId) items.add(mCat.artist(id));
                break;
            default:
                return null;
        }
        return page(items, url);
    }

    private MockResponse tab(HttpUrl url, List<String> p) {
        JsonArray modes = mCat.tab(p.get(0));
        if (p.size() == 1) {
            JsonArray arr = new JsonArray();
            for (JsonElement e : modes) {
                JsonObject m = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("name", m.get("name").getAsString());
                o.addProperty("path", m.get("path").getAsString());
                o.addProperty("image", "m0m0m0m0-" + m.get("path").getAsString());
                o.addProperty("hasPlaylists", m.has("playlists"));
                o.addProperty("hasArtists", false);
                o.addProperty("hasAlbums", m.has("albums"));
                o.addProperty("hasTracks", m.has("tracks"));
                o.addProperty("hasVideos", m.has("videos"));
                arr.add(o);
            }
            return json(200, arr);
        }
        if (p.size() != 3) return null;
        for (JsonElement e : modes) {
            JsonObject m = e.getAsJsonObject();
            if (!m.get("path").getAsString().equals(p.get(1)) || !m.has(p.get(2))) continue;
            String kind = KINDS.get(p.get(2));
            List<JsonElement> items = new ArrayList<>();
            for (JsonElement id : m.getAsJsonArray(p.get(2))) {
                JsonObject item = render(kind, id.getAsString());
                if (item != null) items.add(item);
            }
            return page(items, url);
        }
        return null;
    }

    private MockResponse search(HttpUrl url) {
        String query = url.queryParameter("query");
        String types = url.queryParameter("types");
        if (query == null || query.trim().isEmpty() || types == null) return error(400, 1002, "A query and types are required.");
        String q = query.trim().toLowerCase(Locale.ROOT);
        JsonObject o = new JsonObject();
        for (String type : types.split(",")) {
            String key = type.trim().toLowerCase(Locale.ROOT);
            String kind = KINDS.get(key);
            if (kind == null) continue;
            List<String> ids = new ArrayList<>();
            switch (kind) {
                case "TRACK": for (int id : mCat.mTracks.keySet()) ids.add(String.valueOf(id)); break;
                case "ALBUM": for (int id : mCat.mAlbums.keySet()) ids.add(String.valueOf(id)); break;
                case "ARTIST": for (int id : mCat.mArtists.keySet()) ids.add(String.valueOf(id)); break;
                case "VIDEO": for (int id : mCat.mVideos.keySet()) ids.add(String.valueOf(id)); break;
                default: for (Playlist pl : mPlaylists.values()) if (pl.mCreator == 0) ids.add(pl.mUuid); break;
            }
            List<JsonElement> items = new ArrayList<>();
            for (String id : ids) {
                JsonObject item = render(kind, id);
                if (name(item).toLowerCase(Locale.ROOT).contains(q)) items.add(item);
            }
            o.add(key, pageJson(items, url));
        }
        return json(200, o);
    }

    private MockResponse trackStream(HttpUrl url, int trackId, String asked, String accessToken) {
        int quality = QUALITIES.indexOf(asked == null ? "HIGH" : asked);
        if (quality < 0) return error(400, 1002, "Unknown sound quality: " + asked);
        quality = Math.min(quality, QUALITIES.indexOf(mCat.mUser.get("highestSoundQuality").getAsString()));
        quality = Math.min(quality, QUALITIES.indexOf(mCat.mTracks.get(trackId).get("quality").getAsString()));
        String q = QUALITIES.get(quality);
        JsonObject o = new JsonObject();
        String media = "/media/tracks/" + trackId + "/" + q + (quality >= 2 ? ".flac" : ".m4a") + "?token=" + accessToken;
        if (!mNoStreamUrl.contains(trackId)) o.addProperty("url", url.resolve(media).toString());
        o.addProperty("trackId", trackId);
        o.addProperty("soundQuality", q);
        o.addProperty("encryptionKey", "");
        return json(200, o);
    }

    /** The media of a track's stream URL, for the holder of a token this service issued. */
    private MockResponse media(HttpUrl url) {
        Token token = mTokens.get(url.queryParameter("token"));
        if (token == null || token.mRevoked) return error(403, 0, "Not allowed.");
        // A video is HLS: a master playlist, one 1080p variant of one segment.
        String name = url.pathSegments().get(3), query = "?token=" + url.queryParameter("token") + "\n";
        if (name.equals("master.m3u8")) return status(200).setBody("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=5000000,RESOLUTION=1920x1080\n1080p.m3u8" + query);
        if (name.endsWith(".m3u8")) return status(200).setBody("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:10.0,\n0.ts" + query + "#EXT-X-ENDLIST\n");
        return status(200).setHeader("Content-Type", "audio/flac").setBody(new okio.Buffer().write(new byte[4096]));
    }

    /** One catalogue entity of a kind (TRACK, ALBUM, ARTIST, VIDEO, PLAYLIST) by id, or null. */
    private JsonObject render(String kind, String id) {
        if (kind.equals("PLAYLIST")) {
            Playlist pl = mPlaylists.get(id);
            return pl == null ? null : playlistJson(pl);
        }
        int n = number(id);
        switch (kind) {
            case "TRACK": return mCat.mTracks.containsKey(n) ? mCat.track(n) : null;
            case "ALBUM": return mCat.mAlbums.containsKey(n) ? mCat.album(n) : null;
            case "ARTIST": return mCat.mArtists.containsKey(n) ? mCat.artist(n) : null;
            case "VIDEO": return mCat.mVideos.containsKey(n) ? mCat.video(n) : null;
            default: return null;
        }
    }

    private JsonObject playlistJson(Playlist pl) {
        int tracks = 0, videos = 0, duration = 0;
        for (int[] e : pl.mItems) {
            if (mCat.mVideos.containsKey(e[0])) videos++;
            else tracks++;
            duration += mCat.duration(e[0]);
        }
        JsonObject creator = new JsonObject();
        creator.addProperty("id", pl.mCreator);
        JsonObject o = new JsonObject();
        o.addProperty("uuid", pl.mUuid);
        o.addProperty("title", pl.mTitle);
        o.addProperty("description", pl.mDescription);
        o.add("creator", creator);
        o.addProperty("type", pl.mCreator == 0 ? "EDITORIAL" : "USER");
        o.addProperty("numberOfTracks", tracks);
        o.addProperty("numberOfVideos", videos);
        o.addProperty("duration", duration);
        o.addProperty("image", pl.mImage);
        o.addProperty("squareImage", pl.mImage);
        o.addProperty("lastUpdated", pl.mUpdated);
        o.addProperty("popularity", 0);
        return o;
    }

    private static String name(JsonObject item) {
        return (item.has("title") ? item.get("title") : item.get("name")).getAsString().toLowerCase(Locale.ROOT);
    }

    private static boolean descending(HttpUrl url, boolean byDefault) {
        String direction = url.queryParameter("orderDirection");
        return direction == null ? byDefault : direction.equals("DESC");
    }

    private static JsonObject pageJson(List<JsonElement> all, HttpUrl url) {
        int offset = Math.max(0, number(url.queryParameter("offset")));
        int limit = url.queryParameter("limit") == null ? 10 : Math.max(0, number(url.queryParameter("limit")));
        if (sPageCap > 0) limit = Math.min(limit, sPageCap);
        JsonArray items = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + limit; i++) items.add(all.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("limit", limit);
        o.addProperty("offset", offset);
        o.addProperty("totalNumberOfItems", all.size());
        o.add("items", items);
        return o;
    }

    private static MockResponse page(List<JsonElement> all, HttpUrl url) {
        return json(200, pageJson(all, url));
    }

    private static int number(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").withZone(ZoneOffset.UTC);

    /** The date of the n-th entry of the data file, which gives none, so that they keep its order. */
    private static String stamp(int n) {
        return DATE.format(Instant.parse("2025-01-01T00:00:00Z").plusSeconds(60L * n));
    }

    /** The time of the request, for what the user makes or changes. */
    private static String now() {
        return DATE.format(Instant.now());
    }

    static Map<String, String> form(RecordedRequest request) {
        Map<String, String> form = new HashMap<>();
        String body = request.getBody().readUtf8();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return form;
    }

    static MockResponse status(int code) {
        String reason;
        switch (code) {
            case 200: reason = "OK"; break;
            case 201: reason = "Created"; break;
            case 204: reason = "No Content"; break;
            case 400: reason = "Bad Request"; break;
            case 401: reason = "Unauthorized"; break;
            case 403: reason = "Forbidden"; break;
            case 429: reason = "Too Many Requests"; break;
            default: reason = "Not Found"; break;
        }
        return new MockResponse().setStatus("HTTP/1.1 " + code + " " + reason);
    }

    static MockResponse json(int code, JsonElement body) {
        return status(code).setHeader("Content-Type", "application/json;charset=UTF-8").setBody(body.toString());
    }

    private static MockResponse error(int code, int subStatus, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", code);
        if (subStatus != 0) o.addProperty("subStatus", subStatus);
        o.addProperty("userMessage", message);
        return json(code, o);
    }

    private static MockResponse oauthError(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 400);
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        o.addProperty("userMessage", description);
        return json(400, o);
    }
}
