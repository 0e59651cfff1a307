package com.renmeren.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalogue of the local music-service replacement, read from stubs/catalogue.json: artists,
 * albums, tracks, videos, playlists, mixes, the modes of the browse tabs, the user and the member.
 * It renders each entity in the JSON form that the app's data classes read. Read-only; what a
 * user changes lives in MusicService.
 */
final class Catalogue {
    final JsonObject mRoot;
    final JsonObject mUser;
    final JsonObject mMember;
    final Map<Integer, JsonObject> mArtists = new LinkedHashMap<>();
    final Map<Integer, JsonObject> mAlbums = new LinkedHashMap<>();
    final Map<Integer, JsonObject> mTracks = new LinkedHashMap<>();
    final Map<Integer, JsonObject> mVideos = new LinkedHashMap<>();
    final Map<String, JsonObject> mPlaylists = new LinkedHashMap<>();
    final Map<String, JsonObject> mMixes = new LinkedHashMap<>();

    private static Catalogue sInstance;

    static synchronized Catalogue get() {
        if (sInstance == null) {
            try (Reader reader = new InputStreamReader(Catalogue.class.getResourceAsStream("/catalogue.json"), StandardCharsets.UTF_8)) {
                sInstance = new Catalogue(new JsonParser().parse(reader).getAsJsonObject());
            } catch (Exception e) {
                throw new IllegalStateException("stubs/catalogue.json is not readable", e);
            }
        }
        return sInstance;
    }

    private Catalogue(JsonObject root) {
        mRoot = root;
        mUser = root.getAsJsonObject("user");
        mMember = root.getAsJsonObject("member");
        for (JsonElement e : root.getAsJsonArray("artists")) mArtists.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("albums")) mAlbums.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("tracks")) mTracks.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("videos")) mVideos.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("playlists")) mPlaylists.put(e.getAsJsonObject().get("uuid").getAsString(), e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("mixes")) mMixes.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
    }

    int userId() {
        return mUser.get("id").getAsInt();
    }

    /** The modes of a browse tab (featured, genres, moods, rising), or null for another name. */
    JsonArray tab(String name) {
        return mRoot.getAsJsonObject("tabs").getAsJsonArray(name);
    }

    JsonObject artist(int id) {
        JsonObject a = mArtists.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", a.get("name").getAsString());
        o.addProperty("picture", a.get("picture").getAsString());
        o.addProperty("type", "MAIN");
        return o;
    }

    private JsonArray artists(int id) {
        JsonArray arr = new JsonArray();
        arr.add(artist(id));
        return arr;
    }

    List<Integer> albumTracks(int albumId) {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject t : mTracks.values()) {
            if (t.get("album").getAsInt() == albumId) ids.add(t.get("id").getAsInt());
        }
        return ids;
    }

    int albumArtist(int albumId) {
        return mAlbums.get(albumId).get("artist").getAsInt();
    }

    int trackArtist(int trackId) {
        return albumArtist(mTracks.get(trackId).get("album").getAsInt());
    }

    /** Whether a track is the artist's: on one of the artist's albums, or crediting the artist. */
    boolean credits(int trackId, int artistId) {
        if (trackArtist(trackId) == artistId) return true;
        JsonObject t = mTracks.get(trackId);
        if (t.has("artists")) {
            for (JsonElement e : t.getAsJsonArray("artists")) if (e.getAsInt() == artistId) return true;
        }
        return false;
    }

    private JsonObject albumRef(int id) {
        JsonObject a = mAlbums.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", a.get("title").getAsString());
        o.addProperty("cover", a.get("cover").getAsString());
        return o;
    }

    private static JsonObject tags(String quality, JsonArray modes) {
        JsonArray tags = new JsonArray();
        if ("LOSSLESS".equals(quality) || "HI_RES".equals(quality)) tags.add("LOSSLESS");
        if ("HI_RES".equals(quality)) tags.add("HIRES_LOSSLESS");
        if (modes != null) tags.addAll(modes);
        JsonObject o = new JsonObject();
        o.add("tags", tags);
        return o;
    }

    JsonObject album(int id) {
        JsonObject a = mAlbums.get(id);
        List<Integer> tracks = albumTracks(id);
        int duration = 0;
        boolean hiRes = false;
        for (int t : tracks) {
            duration += mTracks.get(t).get("duration").getAsInt();
            hiRes |= "HI_RES".equals(mTracks.get(t).get("quality").getAsString());
        }
        JsonObject o = albumRef(id);
        o.addProperty("type", "ALBUM");
        o.addProperty("duration", duration);
        o.addProperty("numberOfTracks", tracks.size());
        o.addProperty("numberOfVideos", 0);
        o.addProperty("allowStreaming", true);
        o.addProperty("streamReady", true);
        o.addProperty("streamStartDate", a.get("released").getAsString() + "T00:00:00.000+0000");
        o.addProperty("audioQuality", hiRes ? "HI_RES" : "LOSSLESS");
        o.add("mediaMetadata", tags(hiRes ? "HI_RES" : "LOSSLESS", null));
        o.add("artist", artist(albumArtist(id)));
        o.add("artists", artists(albumArtist(id)));
        return o;
    }

    JsonObject track(int id) {
        JsonObject t = mTracks.get(id);
        int albumId = t.get("album").getAsInt();
        JsonArray modes = t.has("modes") ? t.getAsJsonArray("modes") : null;
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", t.get("title").getAsString());
        o.addProperty("duration", t.get("duration").getAsInt());
        o.addProperty("trackNumber", albumTracks(albumId).indexOf(id) + 1);
        o.addProperty("volumeNumber", 1);
        o.addProperty("allowStreaming", true);
        o.addProperty("streamReady", true);
        o.addProperty("audioQuality", t.get("quality").getAsString());
        JsonArray audioModes = new JsonArray();
        if (modes != null) audioModes.addAll(modes);
        else audioModes.add("STEREO");
        o.add("audioModes", audioModes);
        o.add("mediaMetadata", tags(t.get("quality").getAsString(), modes));
        o.add("artist", artist(trackArtist(id)));
        // A track may name its own artists (several); else the album's artist is its one artist.
        JsonArray artists = artists(trackArtist(id));
        if (t.has("artists")) {
            artists = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("artists")) artists.add(artist(e.getAsInt()));
        }
        o.add("artists", artists);
        o.add("album", albumRef(albumId));
        return o;
    }

    JsonObject video(int id) {
        JsonObject v = mVideos.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", v.get("title").getAsString());
        o.addProperty("duration", v.get("duration").getAsInt());
        o.addProperty("imageId", v.get("imageId").getAsString());
        o.addProperty("quality", v.get("quality").getAsString());
        o.addProperty("type", "Music Video");
        o.addProperty("allowStreaming", true);
        o.addProperty("streamReady", true);
        o.add("artist", artist(v.get("artist").getAsInt()));
        o.add("artists", artists(v.get("artist").getAsInt()));
        return o;
    }

    /** A playlist or mix entry: {"item": track or video, "type": "track" or "video"}. */
    JsonObject entry(int id) {
        JsonObject o = new JsonObject();
        boolean isVideo = mVideos.containsKey(id);
        o.add("item", isVideo ? video(id) : track(id));
        o.addProperty("type", isVideo ? "video" : "track");
        return o;
    }

    boolean isItem(int id) {
        return mTracks.containsKey(id) || mVideos.containsKey(id);
    }

    String title(int id) {
        JsonObject o = mTracks.containsKey(id) ? mTracks.get(id) : mVideos.get(id);
        return o.get("title").getAsString();
    }

    int duration(int id) {
        JsonObject o = mTracks.containsKey(id) ? mTracks.get(id) : mVideos.get(id);
        return o.get("duration").getAsInt();
    }
}
