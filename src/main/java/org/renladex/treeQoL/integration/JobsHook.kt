/*
 * Reports a block to Jobs as broken by a player, so the break is credited as a BREAK action.
 */
package org.renladex.treeQoL.integration

import com.gamingmesh.jobs.Jobs
import com.gamingmesh.jobs.actions.BlockActionInfo
import com.gamingmesh.jobs.container.ActionType
import org.bukkit.block.Block
import org.bukkit.entity.Player

class JobsHook {

    fun registerBreak(player: Player, block: Block) {
        // Players without a Jobs record are skipped silently.
        val jobsPlayer = Jobs.getPlayerManager().getJobsPlayer(player) ?: return
        Jobs.action(jobsPlayer, BlockActionInfo(block, ActionType.BREAK), block)
    }
}
