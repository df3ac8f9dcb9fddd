/*
 * Checks UUIDCache lookups against a local ProfileServer answering for a fixed map of names: case
 * is ignored, unknown or invalid names give null, and a resolved name is still answered once the
 * profile server has stopped.
 */
package me.pyr.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;
import java.util.UUID;

import me.pyr.core.api.util.UUIDCache;

import org.junit.jupiter.api.Test;

import stubs.profile.ProfileServer;

class UUIDCacheTest {
    @Test
    void validNamesResolveThroughTheProfileApiAndStayCached() throws Exception {
        TestServer.start(null);
        UUID steve = UUID.fromString("069a79f4-44e9-4726-a5be-fca90e38aaf5");
        UUID other = UUID.randomUUID();
        ProfileServer profiles = new ProfileServer(Map.of("Steve", steve, "a_name_of_17_chrs", other, "st-eve", other));
        // "sTEVE" resolves to the "Steve" entry, so the lookup ignores case.
        assertEquals(steve, UUIDCache.uuidOf("sTEVE"));
        assertNull(UUIDCache.uuidOf("nobody"));
        // Both names are in the profile map yet give null, so a name of 17 characters or one
        // holding '-' is refused.
        assertNull(UUIDCache.uuidOf("a_name_of_17_chrs"));
        assertNull(UUIDCache.uuidOf("st-eve"));
        profiles.stop();
        assertEquals(steve, UUIDCache.uuidOf("Steve"));
    }
}
