// Stand-in for the Minecraft server that hosts Bukkit plug-ins: it loads the plug-ins by their
// plugin.yml, runs their lifecycle, and holds the command map, the listeners that plug-ins hand
// over and an async scheduler, with a console on standard input. No worlds, network or events.
package stubs.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StubServer implements Server, PluginManager, BukkitScheduler {
    private final CommandMap commandMap = new SimpleCommandMap(); // Plug-ins reach it by reflection
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);
    private final Map<Plugin, List<Listener>> listeners = new HashMap<>();
    private final Map<String, StubPlayer> players = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final File folder;
    public final StubSender console = new StubSender("CONSOLE", true);

    /**
     * @param folder the plugins folder, which holds each plug-in's data folder
     */
    public StubServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /**
     * Loads plug-in jars or class folders, each after those its plugin.yml depends on, then runs
     * every onLoad and then every onEnable.
     */
    public void load(File... sources) throws Exception {
        Map<PluginDescriptionFile, URLClassLoader> found = new LinkedHashMap<>();
        for (File source : sources) {
            URLClassLoader resources = new URLClassLoader(new URL[]{source.toURI().toURL()}, null);
            try (InputStream stream = resources.findResource("plugin.yml").openStream()) {
                found.put(new PluginDescriptionFile(stream), resources);
            }
        }
        ClassLoader classes = new URLClassLoader(found.values().stream().map(loader -> loader.getURLs()[0])
                .toArray(URL[]::new), getClass().getClassLoader());
        Set<String> loaded = new HashSet<>();
        while (!found.isEmpty()) {
            PluginDescriptionFile next = found.keySet().stream().filter(d -> loaded.containsAll(d.getDepend())).findFirst()
                    .orElseThrow(() -> new IllegalStateException("Missing a dependency of " + found.keySet().stream()
                            .map(PluginDescriptionFile::getName).toList()));
            plugins.add(JavaPlugin.create(next, new File(folder, next.getName()), found.remove(next), classes));
            loaded.add(next.getName());
        }
        plugins.forEach(JavaPlugin::onLoad);
        plugins.forEach(JavaPlugin::onEnable);
    }

    /**
     * Runs a command line, its first word the label, as the sender.
     */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        Command command = commandMap.getCommand(words[0]);
        if (command == null) sender.sendMessage("Unknown command: " + words[0]);
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * The completions of the last word of a command line; null where the command gives none.
     */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        Command command = commandMap.getCommand(words[0]);
        return command == null ? null : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public StubPlayer player(String name) {
        return players.computeIfAbsent(name, StubPlayer::new);
    }

    public void op(String name) {
        player(name).op = true;
    }

    public List<Listener> getListeners(Plugin plugin) {
        return listeners.getOrDefault(plugin, List.of());
    }

    /**
     * Disables the plug-ins in reverse order, then lets the scheduler finish the tasks it was given.
     */
    public void stop() throws InterruptedException {
        for (int i = plugins.size() - 1; i >= 0; i--)
            plugins.get(i).onDisable();
        executor.shutdown();
        executor.awaitTermination(30, TimeUnit.SECONDS);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.computeIfAbsent(plugin, p -> new ArrayList<>()).add(listener);
    }

    @Override
    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        executor.execute(task);
    }

    @Override
    public void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        executor.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS);
    }

    /**
     * Loads every jar in ./plugins, then reads console lines: a command, "as NAME LINE" to run LINE
     * as player NAME, "op NAME", "tab LINE" to print its completions, and "stop".
     */
    public static void main(String[] args) throws Exception {
        File folder = new File("plugins");
        File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        StubServer server = new StubServer(folder);
        server.load(jars == null ? new File[0] : jars);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null && !line.equals("stop"); ) {
            String[] words = line.split(" ", 3);
            if (words[0].equals("as") && words.length == 3) server.dispatch(server.player(words[1]), words[2]);
            else if (words[0].equals("op") && words.length == 2) server.op(words[1]);
            else if (words[0].equals("tab") && words.length > 1) System.out.println(server.tabComplete(server.console, line.substring(4)));
            else server.dispatch(server.console, line);
        }
        server.stop();
    }
}
