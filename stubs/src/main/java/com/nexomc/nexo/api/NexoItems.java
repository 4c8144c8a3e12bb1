// Stand-in for Nexo's API, which no registry here serves: an item's Nexo id is the "nexo" custom
// id the stand-in server gave it.
package com.nexomc.nexo.api;

import org.bukkit.inventory.ItemStack;

public final class NexoItems {
    private NexoItems() {}

    public static String idFromItem(ItemStack item) { return item.getCustomIds().get("nexo"); }
}
