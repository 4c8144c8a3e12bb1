// Stand-in for ItemsAdder's API, which no registry here serves: an item is an ItemsAdder item when
// the stand-in server gave it an "itemsadder" custom id.
package dev.lone.itemsadder.api;

import org.bukkit.inventory.ItemStack;

public class CustomStack {
    private final String namespacedId;

    private CustomStack(String namespacedId) { this.namespacedId = namespacedId; }

    public static CustomStack byItemStack(ItemStack item) {
        String id = item.getCustomIds().get("itemsadder");
        return id == null ? null : new CustomStack(id);
    }

    public String getNamespacedID() { return namespacedId; }
}
