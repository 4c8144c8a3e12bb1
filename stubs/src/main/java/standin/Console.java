// Stand-in Paper server program (Paper can't be had here). Run in a folder, it loads every plug-in
// jar in plugins/, installs the stand-ins of the other plug-ins named on its command line
// (WorldGuard CoreProtect ItemsAdder Nexo Jobs; --folia starts it as a Folia server), enables the
// plug-ins, then runs console lines from standard input until "stop" or the end of input.
package standin;

import com.sk89q.worldguard.WorldGuard;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Console {
    private static final Map<String, String> USAGE = new LinkedHashMap<>();

    static {
        for (String usage : new String[] {"join <player> [locale]", "quit <player>", "op <player>",
                "perm <player> <node> <true|false>", "sneak <player> <true|false>",
                "give <player> <MATERIAL> [amount] [name=<text, _ for spaces>] [unbreaking=<n>] [damage=<n>] "
                        + "[itemsadder=<id>] [nexo=<id>]",
                "as <player> <command line>", "tab <player|console> <command line>",
                "fill <x1> <y1> <z1> <x2> <y2> <z2> <MATERIAL> [persistent]", "damage <player> <x> <y> <z>",
                "break <player> <x> <y> <z>", "tick [n]", "count <x1> <y1> <z1> <x2> <y2> <z2>",
                "inspect <player>", "entities", "region <name> <x1> <y1> <z1> <x2> <y2> <z2> [member...]", "stop"}) {
            USAGE.put(usage.split(" ")[0], usage);
        }
    }

    private final Server server;

    public Console(Server server) { this.server = server; }

    public Server getServer() { return server; }

    public static void main(String[] args) throws IOException {
        List<String> names = new ArrayList<>(List.of(args));
        Server server = new Server(new File("."), names.remove("--folia"));
        names.forEach(server::install);
        // Paper orders plug-ins by their declared dependencies; here jars load, and later enable,
        // in sorted file-name order alone.
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) {
            Arrays.sort(jars);
            for (File jar : jars) server.getPluginManager().load(jar);
        }
        server.getPluginManager().enablePlugins();
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.strip().equals("stop")) console.run(line);
        server.stop();
    }

    /** Runs one console line and returns what it printed. */
    public List<String> run(String line) {
        List<String> output = server.getOutput();
        int before = output.size();
        String[] words = line.strip().split("\\s+");
        if (!words[0].isEmpty()) {
            try {
                if (!handle(line, words)) hint(words[0], null);
            } catch (RuntimeException e) {
                hint(words[0], e.getMessage());
            }
        }
        server.ticks().awaitAsync();
        synchronized (output) {
            return List.copyOf(output.subList(before, output.size()));
        }
    }

    private void hint(String word, String why) {
        String usage = USAGE.containsKey(word) ? "usage: " + USAGE.get(word)
                : "unknown line; lines: " + String.join(" | ", USAGE.values()) + " | <plug-in command>";
        server.print(usage + (why == null ? "" : " (" + why + ")"));
    }

    /** Parses the whole line before it changes anything; false or an exception means malformed. */
    private boolean handle(String line, String[] a) {
        switch (a[0]) {
            case "join" -> {
                count(a, 2, 3);
                if (server.getPlayer(a[1]) != null) throw new IllegalArgumentException(a[1] + " is online");
                // In Paper a player joins by connecting from a client; here a join line creates
                // one, with underscores in the locale turned to hyphens, so en_US becomes the tag
                // en-US.
                server.join(a[1], Locale.forLanguageTag((a.length > 2 ? a[2] : "en_US").replace('_', '-')));
            }
            case "quit" -> server.quit(player(a, 2, 2));
            case "op" -> player(a, 2, 2).setOp(true);
            case "perm" -> {
                Player player = player(a, 4, 4);
                player.setPermission(a[2], bool(a[3]));
            }
            case "sneak" -> {
                Player player = player(a, 3, 3);
                player.setSneaking(bool(a[2]));
            }
            case "give" -> give(a);
            case "as" -> { return server.dispatchCommand(player(a, 3, Integer.MAX_VALUE), rest(line, 2)); }
            case "tab" -> {
                count(a, 3, Integer.MAX_VALUE);
                CommandSender sender = a[1].equals("console") ? server.getConsoleSender() : player(a, 3, Integer.MAX_VALUE);
                server.print("completions: " + String.join(", ", server.tabComplete(sender, rest(line, 2))));
            }
            case "fill" -> {
                int[] c = ints(a, 8, 9);
                Material type = Material.valueOf(a[7].toUpperCase());
                if (a.length == 9 && !a[8].equals("persistent")) return false;
                List<int[]> blocks = cuboid(c);
                for (int[] p : blocks) server.getWorld().setType(p[0], p[1], p[2], type, a.length == 9);
                server.print("filled " + blocks.size() + " blocks with " + type);
            }
            case "damage", "break" -> {
                Player player = player(a, 5, 5);
                Block block = server.getWorld().getBlockAt(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
                if (a[0].equals("damage")) {
                    // Paper fires BlockDamageEvent when a player starts hitting a block; here one
                    // line fires it once, and nothing follows from it, cancelled or not.
                    server.getPluginManager().callEvent(new BlockDamageEvent(block, player));
                } else if (!server.getPluginManager().callEvent(new BlockBreakEvent(block, player)).isCancelled()) {
                    // Paper breaks the block itself once no handler cancels BlockBreakEvent; here
                    // the console line does it, with drops decided by the slot-0 main-hand item.
                    block.breakNaturally(player.getInventory().getItemInMainHand());
                }
            }
            case "tick" -> {
                count(a, 1, 2);
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                if (n < 1) return false;
                // A Paper server steps about 20 ticks a second on its own; here the scheduler
                // advances only when a tick line asks, one tick per loop pass, so delayed tasks
                // run only then.
                for (int i = 0; i < n; i++) server.ticks().tick();
            }
            case "count" -> {
                int[] c = ints(a, 7, 7);
                Map<Material, Integer> counts = new TreeMap<>();
                for (int[] p : cuboid(c)) {
                    Material type = server.getWorld().getType(p[0], p[1], p[2]);
                    if (type != Material.AIR) counts.merge(type, 1, Integer::sum);
                }
                server.print("count: " + (counts.isEmpty() ? "nothing" : counts.toString()));
            }
            case "inspect" -> inspect(player(a, 2, 2));
            case "entities" -> {
                count(a, 1, 1);
                entities(server.getWorld());
            }
            case "region" -> {
                int[] c = ints(a, 8, Integer.MAX_VALUE);
                if (server.getPluginManager().getPlugin("WorldGuard") == null) throw new IllegalArgumentException("WorldGuard is not installed");
                List<String> members = List.of(a).subList(8, a.length);
                WorldGuard.getInstance().addRegion(a[1], Arrays.copyOfRange(c, 0, 3), Arrays.copyOfRange(c, 3, 6), members);
                server.print("region " + a[1] + " members " + members);
            }
            case "stop" -> server.stop();
            default -> { return server.dispatchCommand(server.getConsoleSender(), line); }
        }
        return true;
    }

    private void give(String[] a) {
        Player player = player(a, 3, 9);
        Material type = Material.valueOf(a[2].toUpperCase());
        if (type == Material.AIR) throw new IllegalArgumentException("nothing to give");
        int first = a.length > 3 && !a[3].contains("=") ? 4 : 3;
        ItemStack item = new ItemStack(type, first == 4 ? Integer.parseInt(a[3]) : 1);
        Damageable meta = (Damageable) item.getItemMeta();
        for (String option : Arrays.copyOfRange(a, first, a.length)) {
            String[] kv = option.split("=", 2);
            String value = kv.length == 2 ? kv[1] : "";
            switch (kv[0]) {
                case "name" -> meta.displayName(Component.text(value.replace('_', ' ')));
                case "unbreaking" -> item.addUnsafeEnchantment(Enchantment.UNBREAKING, Integer.parseInt(value));
                case "damage" -> meta.setDamage(Integer.parseInt(value));
                case "itemsadder", "nexo" -> item.getCustomIds().put(kv[0], value);
                default -> throw new IllegalArgumentException("unknown option " + option);
            }
        }
        int slot = player.getInventory().firstEmpty();
        if (slot < 0) throw new IllegalArgumentException("inventory full");
        item.setItemMeta(meta);
        player.getInventory().setItem(slot, item);
        server.print("gave " + player.getName() + " " + describe(item) + " in slot " + slot);
    }

    private void inspect(Player player) {
        PlayerInventory inventory = player.getInventory();
        server.print("hand: " + describe(inventory.getItem(0)));
        for (int slot = 1; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null && item.getType() != Material.AIR) server.print("slot " + slot + ": " + describe(item));
        }
        List<PotionEffect> effects = player.getActivePotionEffects();
        if (effects.isEmpty()) server.print("effects: none");
        for (PotionEffect e : effects) {
            server.print("effect: " + e.type() + " amplifier " + e.amplifier() + ", " + player.ticksLeft(e.type()) + " ticks left");
        }
    }

    private void entities(World world) {
        Map<String, Integer> kinds = new TreeMap<>();
        Map<Material, Integer> items = new TreeMap<>();
        for (Entity e : world.getEntities()) {
            if (e instanceof Item item) {
                items.merge(item.getItemStack().getType(), item.getItemStack().getAmount(), Integer::sum);
            } else {
                kinds.merge(e.getClass().getSimpleName().toUpperCase() + (e.isGlowing() ? " glowing" : "")
                        + (e.hasPotionEffect(PotionEffectType.INVISIBILITY) ? " invisible" : ""), 1, Integer::sum);
            }
        }
        server.print("entities: " + (kinds.isEmpty() ? "none" : kinds.toString()));
        server.print("dropped items: " + (items.isEmpty() ? "none" : items.toString()));
    }

    private static String describe(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return "empty";
        Damageable meta = (Damageable) item.getItemMeta();
        String name = meta.displayName() == null ? "" : " name '" + PlainTextComponentSerializer.plainText().serialize(meta.displayName()) + "'";
        return item.getType() + " x" + item.getAmount() + " damage " + meta.getDamage()
                + (item.getEnchantments().isEmpty() ? "" : " " + item.getEnchantments())
                + name + (item.getCustomIds().isEmpty() ? "" : " " + item.getCustomIds());
    }

    private static void count(String[] a, int min, int max) {
        if (a.length < min || a.length > max) throw new IllegalArgumentException("wrong number of words");
    }

    private Player player(String[] a, int min, int max) {
        count(a, min, max);
        Player player = server.getPlayer(a[1]);
        if (player == null) throw new IllegalArgumentException("no player " + a[1] + " online");
        return player;
    }

    private static int[] ints(String[] a, int min, int max) {
        count(a, min, max);
        int from = a[0].equals("region") ? 2 : 1;
        int[] values = new int[6];
        for (int i = 0; i < 6; i++) values[i] = Integer.parseInt(a[from + i]);
        return values;
    }

    /** Every block position between two corners. */
    private static List<int[]> cuboid(int[] c) {
        List<int[]> positions = new ArrayList<>();
        for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++)
            for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++)
                for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++) positions.add(new int[] {x, y, z});
        return positions;
    }

    private static boolean bool(String word) {
        if (!word.equals("true") && !word.equals("false")) throw new IllegalArgumentException("not true or false: " + word);
        return word.equals("true");
    }

    /** The line after its first n words, as typed. */
    private static String rest(String line, int n) {
        String rest = line.stripLeading();
        for (int i = 0; i < n; i++) rest = rest.substring(rest.indexOf(' ') + 1).stripLeading();
        return rest;
    }
}
