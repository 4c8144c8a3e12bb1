/*
 * Logs block removals to CoreProtect under a player's name, but only when a usable API was found
 * at construction; otherwise every logging call does nothing.
 */
package org.renladex.treeQoL.integration

import net.coreprotect.CoreProtect
import net.coreprotect.CoreProtectAPI
import org.bukkit.block.Block
import org.bukkit.entity.Player
import org.renladex.treeQoL.TreeQoL

class CoreProtectHook(private val plugin: TreeQoL) {

    private val api: CoreProtectAPI?

    init {
        val coreProtectApi = CoreProtect.getInstance().api
        // The API is checked once here; a null api makes logRemoval a no-op and isAvailable false,
        // after one warning.
        api = if (coreProtectApi != null && coreProtectApi.isEnabled && coreProtectApi.APIVersion() >= 9) coreProtectApi
              else { plugin.logger.warning("CoreProtect API v9+ required. CoreProtect integration disabled."); null }
    }

    fun isAvailable(): Boolean = api != null

    fun logRemoval(player: Player, block: Block) {
        api?.logRemoval(player.name, block.location, block.type, block.blockData)
    }
}
