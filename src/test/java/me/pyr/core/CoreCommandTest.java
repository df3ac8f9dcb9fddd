/*
 * Exercises the core's "core" command: its info, reload and save subcommands, the help for
 * anything else, the permission check and tab completion. TestServer supplies a server holding the
 * core and the Extra test plugin. run clears the sender's messages before dispatching, so each
 * call returns only what that one line produced. Storages registered by one test stay registered
 * with the shared core.
 */
package me.pyr.core;

import static org.bukkit.ChatColor.BOLD;
import static org.bukkit.ChatColor.GREEN;
import static org.bukkit.ChatColor.RED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.pyr.core.api.plugin.PyrPlugin;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.server.StubSender;
import stubs.server.StubServer;

class CoreCommandTest {
    static StubServer server;
    static PyrPlugin extra;

    @BeforeAll
    static void start() throws Exception {
        server = TestServer.start(null);
        // Extra is looked up by its plugin name through the core, so tests can reach its data
        // folder and configuration.
        extra = CorePlugin.INSTANCE.getPluginByName("Extra");
    }

    static List<String> run(StubSender sender, String line) {
        // Clearing first keeps output from earlier commands out of the result; the copy stays
        // fixed even if the sender gets more messages later.
        sender.messages.clear();
        server.dispatch(sender, line);
        return List.copyOf(sender.messages);
    }

    @Test
    void infoListsTheCoreAndEveryPlugin() {
        List<String> info = List.of(GREEN + "This server is using Pyr's plugins", GREEN.toString() + BOLD + "Core (v1.0)",
                GREEN + "Extra (v2.0)");
        // A bare "core" gives the same list as "core info", and a player gets it too because info
        // needs no permission.
        assertEquals(info, run(server.console, "core"));
        assertEquals(info, run(server.player("steve"), "core info"));
    }

    @Test
    void reloadReadsEveryConfigAgainCoreFirst() throws Exception {
        // Both files are rewritten before the reload, so the assertions below only pass if the
        // core and Extra each read their file again.
        Files.writeString(new File(CorePlugin.INSTANCE.getDataFolder(), "config.yml").toPath(), "data-autosave: 300\nuuid-refresh-time: 5");
        Files.writeString(new File(extra.getDataFolder(), "config.yml").toPath(), "name: All");
        List<String> messages = run(server.console, "core reload");
        // Each line carries the time taken, matched by \d+, so only its format is fixed; the
        // core's line must come before Extra's.
        assertTrue(messages.get(0).matches(GREEN.toString() + BOLD + "Reloaded Core \\(\\d+ms\\)"), messages.get(0));
        assertTrue(messages.get(1).matches(GREEN + "Reloaded " + BOLD + "Extra" + GREEN + " \\(\\d+ms\\)"), messages.get(1));
        assertEquals(5, CorePlugin.INSTANCE.getPluginConfig().getLong("uuid-refresh-time"));
        assertEquals("All", extra.getPluginConfig().getString("name"));
    }

    @Test
    void reloadByNamePrefixOrRefusesAnUnknownName() throws Exception {
        Files.writeString(new File(extra.getDataFolder(), "config.yml").toPath(), "name: One");
        // "ex" matches Extra as a prefix of its name.
        assertTrue(run(server.console, "core reload ex").get(0).startsWith(GREEN + "Reloaded " + BOLD + "Extra"));
        assertEquals("One", extra.getPluginConfig().getString("name"));
        // An unknown name gives a single red error and reloads nothing.
        assertEquals(List.of(RED + "nothing is not a valid plugin"), run(server.console, "core reload nothing"));
    }

    @Test
    void saveSavesEveryStorage() {
        AtomicInteger saves = new AtomicInteger();
        // Each method reference is a separate storage, so one save calls the counter twice.
        CorePlugin.INSTANCE.registerStorage(saves::incrementAndGet);
        CorePlugin.INSTANCE.registerStorage(saves::incrementAndGet);
        assertTrue(run(server.console, "core save").get(0).matches(GREEN + "Saved all data in all storages in \\d+ms"));
        assertEquals(2, saves.get());
    }

    @Test
    void anyOtherSubcommandGivesTheHelp() {
        assertTrue(run(server.console, "core foo").get(0).startsWith(GREEN + "Available subcommands include:\n /core info"));
    }

    @Test
    void subcommandsButInfoNeedThePermission() {
        // alex is not an op here, so reload, save and unknown subcommands all give this refusal
        // rather than the help.
        for (String line : List.of("core reload", "core save", "core foo"))
            assertEquals(List.of(RED + "You don't have enough permissions to use any subcommands"),
                    run(server.player("alex"), line));
    }

    @Test
    void tabCompletesSubcommandsThenPluginNamesOnlyWithThePermission() {
        // Subcommands are filtered by the typed prefix, then plugin names after reload; "e"
        // matching "Extra" shows the name filter ignores case.
        assertEquals(List.of("reload"), server.tabComplete(server.console, "core re"));
        assertEquals(List.of("Extra"), server.tabComplete(server.console, "core reload e"));
        assertEquals(List.of(), server.tabComplete(server.console, "core reload x"));
        // Without the permission, nothing is offered.
        assertEquals(List.of(), server.tabComplete(server.player("alex"), "core re"));
    }
}
