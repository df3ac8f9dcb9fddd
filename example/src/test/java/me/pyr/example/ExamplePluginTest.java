/*
 * Runs the example plugin and the core together on a StubServer in a temporary plugins folder,
 * then drives it through commands. Each test dispatches a command line as a sender and checks the
 * last message sent back, or reads a player's saved YAML file after "core save" has written the
 * storages. The server, its folder and the ops are shared by all tests, so state set by one test
 * stays for the others.
 */
package me.pyr.example;

import static org.bukkit.ChatColor.BOLD;
import static org.bukkit.ChatColor.GREEN;
import static org.bukkit.ChatColor.RED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import me.pyr.core.CorePlugin;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.server.StubSender;
import stubs.server.StubServer;

class ExamplePluginTest {
    static StubServer server;
    static File folder;

    @BeforeAll
    static void start() throws Exception {
        folder = Files.createTempDirectory("plugins").toFile();
        server = new StubServer(folder);
        // The core's classes are loaded from the location CorePlugin itself was loaded from,
        // alongside the example's own compiled classes.
        server.load(new File(CorePlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
                new File("target/classes"));
        // Only steve and alex are made ops; bob is not, which gives the permission test a refused
        // player.
        server.op("steve");
        server.op("alex");
    }

    static String run(StubSender sender, String line) {
        server.dispatch(sender, line);
        // Only the last message is returned, so earlier output to the same sender is ignored; a
        // sender with no messages makes this throw.
        return sender.messages.get(sender.messages.size() - 1);
    }

    static Object saved(String name) {
        // The file name follows the key function in ExamplePlugin: the player's UUID, under the
        // plugin's "players" folder.
        File file = new File(folder, "Example/players/" + server.player(name).getUniqueId() + ".yml");
        return YamlConfiguration.loadConfiguration(file).get("notify");
    }

    @Test
    void eachPlayerTogglesTheirOwnValueByCommandOrAlias() {
        // The first toggle reports disabled, so steve starts enabled; his alias toggle turns it
        // back on, while alex's value is kept apart from his.
        assertEquals(GREEN + "Notifications " + GREEN + "disabled", run(server.player("steve"), "notify"));
        assertEquals(GREEN + "Notifications " + GREEN + "enabled", run(server.player("steve"), "n"));
        assertEquals(GREEN + "Notifications " + GREEN + "disabled", run(server.player("alex"), "notify"));
        // The values are only checked on disk, so they must be written by the save first.
        server.dispatch(server.console, "core save");
        assertEquals(true, saved("steve"));
        assertEquals(false, saved("alex"));
    }

    @Test
    void theConsoleAndPlayersWithoutThePermissionAreRefused() {
        assertEquals("Only players can use this command", run(server.console, "notify"));
        // bob lacks example.notify; the namespaced label "example:notify" reaches the same command
        // and gets the red refusal.
        assertEquals(RED + "You do not have the required permission for this command", run(server.player("bob"), "example:notify"));
    }

    @Test
    void theCoreListsAndReloadsTheExample() throws Exception {
        server.dispatch(server.console, "core info");
        assertTrue(server.console.messages.contains(GREEN + "Example (v1.0)"));
        // The new value only takes effect through the reload below, where "ex" selects Example as
        // a prefix of its name.
        Files.writeString(new File(folder, "Example/config.yml").toPath(), "notify-default: false\n");
        assertTrue(run(server.console, "core reload ex").startsWith(GREEN + "Reloaded " + BOLD + "Example"));
        assertEquals(false, CorePlugin.getPlugin(ExamplePlugin.class).getPluginConfig().getBoolean("notify-default"));
    }
}
