/*
 * Identifies Nexo items by the id Nexo reports for them; an item with no id is not custom.
 */
package org.renladex.treeQoL.integration

import com.nexomc.nexo.api.NexoItems
import org.bukkit.inventory.ItemStack

class NexoHook {

    fun matchesId(item: ItemStack, id: String): Boolean {
        return NexoItems.idFromItem(item) == id
    }

    fun isCustomItem(item: ItemStack): Boolean = NexoItems.idFromItem(item) != null
}
