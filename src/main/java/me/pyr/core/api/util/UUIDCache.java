package me.pyr.core.api.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Pattern;

import me.pyr.core.CorePlugin;

/**
 * API to resolve Minecraft account UUIDs
 * Uses Mojang's HTTP API and thus should not be used too liberally
 * This class also caches resolved UUIDs to ensure multiple calls are not required for the same player
 * Resolved UUID validity (cache duration) is set by the plugin's config (uuid-refresh-time)
 */
public class UUIDCache {
    private static final Pattern usernameValidator = Pattern.compile("^[a-z0-9_]{0,16}$"); // The regex used to verify valid Minecraft usernames
    private static final HashMap<String, TimestampedUUID> cache = new HashMap<>(); // The cache

    /**
     * Resolves the UUID of a username
     *
     * @param username username (case insensitive)
     * @return resolved UUID or null
     */
    public static UUID uuidOf(String username) {
        // Lowercased before validation and as the cache key, so "Notch" and "notch" share one
        // entry.
        username = username.toLowerCase();

        // Allows 0 to 16 characters of a-z, 0-9 and underscore. A rejected name returns null
        // without caching or any request.
        if (!usernameValidator.matcher(username).matches()) return null;

        if (cache.containsKey(username)) {
            TimestampedUUID uuid = cache.get(username);
            // uuid-refresh-time is in minutes. For example, 30 gives 1,800,000 ms, and older
            // entries are fetched again.
            if (uuid.getAge() <= 60000L * CorePlugin.INSTANCE.getPluginConfig().getLong("uuid-refresh-time")) {
                return uuid.getUuid();
            }
        }

        // A failed lookup is cached as a null UUID too, so it is not retried until it expires.
        TimestampedUUID uuid = new TimestampedUUID(fetchFromMojang(username));
        cache.put(username, uuid);
        return uuid.getUuid();
    }

    /**
     * Calls Mojang's HTTP API to get the UUID of a username
     *
     * @param username lowercase username
     * @return resolved UUID or null
     */
    private static UUID fetchFromMojang(String username) {
        String json = HttpUtil.get("https://api.mojang.com/users/profiles/minecraft/" + username);
        // No response yields null, which is then cached by uuidOf.
        if (json == null) return null;

        try {
            JsonElement element = new JsonParser().parse(json);
            // A parse error, a missing "id" or a malformed id all return null.
            return UUID.fromString(fixUUID(element.getAsJsonObject().get("id").getAsString()));
        } catch (Exception e) { return null; }
    }

    /**
     * Adds the missing '-' to UUIDs
     *
     * @param uuid to edit
     * @return an acceptable uuid string for the UUID.fromString method
     */
    private static String fixUUID(String uuid) {
        // The id arrives as 32 hex digits without dashes and is split 8-4-4-4-12. Input shorter
        // than 32 throws, which fetchFromMojang turns into null.
        return new StringBuilder()
                .append(uuid.substring(0, 8)).append('-')
                .append(uuid.substring(8, 12)).append('-')
                .append(uuid.substring(12, 16)).append('-')
                .append(uuid.substring(16, 20)).append('-')
                .append(uuid.substring(20, 32)).toString();
    }

    /**
     * A UUID value with an attached timestamp
     * Used to determine if the UUID has expired and needs to be refreshed
     */
    private static class TimestampedUUID {
        private final UUID uuid; // The wrapped UUID instance
        private final long timestamp; // The time of creation (in ms)

        public TimestampedUUID(UUID uuid) {
            this.uuid = uuid;
            // Wall-clock time, so system clock changes shift computed ages.
            timestamp = System.currentTimeMillis();
        }

        /**
         * Gets how old the wrapped UUID is.
         *
         * @return age in milliseconds
         */
        public long getAge() {
            return System.currentTimeMillis() - timestamp;
        }

        /**
         * Gets the wrapped UUID
         *
         * @return UUID instance
         */
        public UUID getUuid() { return uuid; }
    }
}
