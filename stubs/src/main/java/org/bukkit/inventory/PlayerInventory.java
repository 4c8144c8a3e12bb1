// Stand-in for the Paper API, which no registry here serves: a player's 36 slots; slot 0 is the main hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];

    /**
     * Main hand is always slot 0 here; in Paper it is the selected hotbar slot.
     */
    public ItemStack getItemInMainHand() { return slots[0] == null ? new ItemStack(Material.AIR) : slots[0]; }

    public void setItemInMainHand(ItemStack item) { slots[0] = item; }

    public int getSize() { return slots.length; }

    public ItemStack getItem(int slot) { return slots[slot]; }

    public void setItem(int slot, ItemStack item) { slots[slot] = item; }

    public void clear(int slot) { slots[slot] = null; }

    public int first(Material material) {
        for (int i = 0; i < slots.length; i++) if (slots[i] != null && slots[i].getType() == material) return i;
        return -1;
    }

    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++) if (slots[i] == null || slots[i].getType() == Material.AIR) return i;
        return -1;
    }
}
