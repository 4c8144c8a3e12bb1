// Stand-in for the Paper API, which no registry here serves: one in-memory world: blocks in a map (AIR by default), entities, and the particles and
// sounds it is asked for, printed by the server.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps blocks and entities in plain collections, whereas Bukkit's World is an interface backed by
 * loaded chunks.
 */
public class World {
    private record Pos(int x, int y, int z) {}

    private final Server server;
    private final Map<Pos, Material> blocks = new HashMap<>();
    private final Set<Pos> persistent = new HashSet<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(Server server) { this.server = server; }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    public Material getType(int x, int y, int z) { return blocks.getOrDefault(new Pos(x, y, z), Material.AIR); }

    public boolean isPersistent(int x, int y, int z) { return persistent.contains(new Pos(x, y, z)); }

    public void setType(int x, int y, int z, Material type, boolean persistentLeaves) {
        Pos pos = new Pos(x, y, z);
        if (type == Material.AIR) blocks.remove(pos); else blocks.put(pos, type);
        if (persistentLeaves) persistent.add(pos); else persistent.remove(pos);
    }

    /** Entities still in the world. */
    public List<Entity> getEntities() {
        entities.removeIf(Entity::isDead);
        return List.copyOf(entities);
    }

    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> function) {
        try {
            T entity = type.getConstructor(Location.class).newInstance(location.clone());
            function.accept(entity);
            entities.add(entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), e);
        }
    }

    public Item dropItem(Location location, ItemStack item) {
        Item entity = new Item(location, item);
        entities.add(entity);
        return entity;
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                                  double offsetZ, double extra, T data) {
        String of = data instanceof BlockData d ? " of " + d.getMaterial() : "";
        // The offsets, extra and any data that is not BlockData are ignored, and no player sees a
        // particle; only a line is printed.
        server.print("particle " + particle + " x" + count + of + " at " + location);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Volume and pitch are ignored.
        server.print("sound " + sound + " at " + location);
    }
}
