/*
 * Identifies ItemsAdder custom items; an item with no ItemsAdder stack never matches any id and
 * does not count as custom.
 */
package org.renladex.treeQoL.integration

import dev.lone.itemsadder.api.CustomStack
import org.bukkit.inventory.ItemStack

class ItemsAdderHook {

    fun matchesId(item: ItemStack, id: String): Boolean {
        return CustomStack.byItemStack(item)?.namespacedID == id
    }

    fun isCustomItem(item: ItemStack): Boolean = CustomStack.byItemStack(item) != null
}
