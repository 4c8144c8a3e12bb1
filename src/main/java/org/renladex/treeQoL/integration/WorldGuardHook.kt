/*
 * Asks WorldGuard whether a player may build at a block's location by testing the BUILD flag
 * there.
 */
package org.renladex.treeQoL.integration

import com.sk89q.worldedit.bukkit.BukkitAdapter
import com.sk89q.worldguard.WorldGuard
import com.sk89q.worldguard.bukkit.WorldGuardPlugin
import com.sk89q.worldguard.protection.flags.Flags
import org.bukkit.block.Block
import org.bukkit.entity.Player

class WorldGuardHook {

    fun canBuild(player: Player, block: Block): Boolean {
        return try {
            val query = WorldGuard.getInstance().platform.regionContainer.createQuery()
            query.testState(BukkitAdapter.adapt(block.location), WorldGuardPlugin.inst().wrapPlayer(player), Flags.BUILD)
        } catch (e: Exception) {
            false
        }
    }
}
