// Stand-in for the Paper API, which no registry here serves: the in-memory server: one world, the online players, plug-ins, commands, permission
// defaults and ticks. Everything it shows is printed and kept in getOutput().
package org.bukkit;

import com.gamingmesh.jobs.Jobs;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.coreprotect.CoreProtect;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * A plain class that is constructed directly, whereas Bukkit's Server is an interface the game
 * implements; join, quit and install have no Bukkit counterpart.
 */
public class Server {
    private final File directory;
    private final boolean folia;
    private final List<String> output = Collections.synchronizedList(new ArrayList<>());
    private final BukkitScheduler ticks = new BukkitScheduler(this);
    private final PluginManager pluginManager = new PluginManager(this);
    private final World world = new World(this);
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();

    public Server(File directory, boolean folia) {
        this.directory = directory;
        this.folia = folia;
        Bukkit.setServer(this);
    }

    public void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    public List<String> getOutput() { return output; }

    public File getDirectory() { return directory; }

    public boolean isFolia() { return folia; }

    /**
     * A fixed string, whereas Bukkit reports the version of the server that is running.
     */
    public String getBukkitVersion() { return "1.21.4-R0.1-SNAPSHOT"; }

    public World getWorld() { return world; }

    public ConsoleCommandSender getConsoleSender() { return console; }

    public PluginManager getPluginManager() { return pluginManager; }

    /** As on Folia, the Bukkit scheduler is not there on a Folia server. */
    public BukkitScheduler getScheduler() {
        if (folia) throw new UnsupportedOperationException("The Bukkit scheduler is not supported on Folia");
        return ticks;
    }

    public RegionScheduler getRegionScheduler() { return new RegionScheduler(); }

    public AsyncScheduler getAsyncScheduler() { return new AsyncScheduler(); }

    /** The server's own ticks, on Paper and Folia alike. */
    public BukkitScheduler ticks() { return ticks; }

    public Collection<Player> getOnlinePlayers() { return List.copyOf(players.values()); }

    public Player getPlayer(String name) { return players.get(name); }

    public Player join(String name, Locale locale) {
        Player player = new Player(this, name, locale);
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName());
        player.remove();
    }

    /** Installs the stand-in of another plug-in: WorldGuard, CoreProtect, ItemsAdder, Nexo or Jobs. */
    public void install(String name) {
        Plugin plugin = switch (name) {
            case "WorldGuard" -> {
                WorldGuard.getInstance().clearRegions();
                yield WorldGuardPlugin.inst();
            }
            case "CoreProtect" -> CoreProtect.getInstance();
            case "Jobs" -> Jobs.getInstance();
            case "ItemsAdder", "Nexo" -> () -> name;
            default -> throw new IllegalArgumentException("No stand-in for " + name);
        };
        pluginManager.addPlugin(plugin);
    }

    public PluginCommand getCommand(String name) { return commands.get(name); }

    public void addCommand(PluginCommand command) { commands.put(command.getName(), command); }

    public String getPermissionDefault(String permission) { return permissionDefaults.getOrDefault(permission, "op"); }

    public void setPermissionDefault(String permission, String value) { permissionDefaults.put(permission, value); }

    /** Runs a command line; false when no plug-in command has its label. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.strip().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getExecutor() == null) return false;
        try {
            // The executor's boolean result is ignored, so false sends no usage message. The
            // command's permission is never checked and aliases are not looked up. An exception is
            // printed here, whereas Bukkit rethrows it wrapped in a CommandException.
            command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            print("[Server] Command '" + line.strip() + "' failed: " + e);
        }
        return true;
    }

    /** The completions of a command line's last word; a trailing space starts a new word. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.stripLeading().split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getTabCompleter() == null) return List.of();
        String[] args = words.length > 1 ? Arrays.copyOfRange(words, 1, words.length) : new String[] {""};
        return command.getTabCompleter().onTabComplete(sender, command, words[0], args);
    }

    public void stop() {
        pluginManager.disablePlugins();
        ticks.awaitAsync();
    }
}
