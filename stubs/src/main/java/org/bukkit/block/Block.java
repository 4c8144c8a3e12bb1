// Stand-in for the Paper API, which no registry here serves: a block of the in-memory world, found by its place.
package org.bukkit.block;

import java.util.Objects;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Leaves;
import org.bukkit.inventory.ItemStack;

/**
 * A class over the world's maps, whereas Bukkit's Block is an interface.
 */
public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getZ() { return z; }

    public Location getLocation() { return new Location(world, x, y, z); }

    public Material getType() { return world.getType(x, y, z); }

    public void setType(Material type) { world.setType(x, y, z, type, false); }

    public Block getRelative(BlockFace face) { return world.getBlockAt(x + face.modX, y + face.modY, z + face.modZ); }

    public BlockData getBlockData() {
        Material type = getType();
        return type.name().endsWith("_LEAVES") ? new Leaves(type, world.isPersistent(x, y, z)) : new BlockData(type);
    }

    public boolean breakNaturally() { return breakNaturally(null); }

    /** Turns the block to air and drops it as an item; leaves drop nothing. */
    public boolean breakNaturally(ItemStack tool) {
        Material type = getType();
        if (type == Material.AIR) return false;
        setType(Material.AIR);
        // The tool is ignored and the drop is the block's own material, whereas Bukkit uses the
        // loot table and the tool, so stone gives cobblestone.
        if (!type.name().endsWith("_LEAVES")) world.dropItem(getLocation().add(0.5, 0.5, 0.5), new ItemStack(type));
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() { return Objects.hash(x, y, z); }

    @Override
    public String toString() { return x + "," + y + "," + z; }
}
