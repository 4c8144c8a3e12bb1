package org.renladex.treeQoL.effect

import org.bukkit.Location
import org.bukkit.Particle
import org.bukkit.Sound
import org.bukkit.block.Block
import org.renladex.treeQoL.TreeQoL
import org.renladex.treeQoL.config.AnimationCfg

/**
 * Handles layer-by-layer tree animation.
 *
 * How it works:
 *  - All logs and leaves are grouped by Y level.
 *  - A timer chain is created - each layer is scheduled from the previous layer's task, one
 *    delay-per-layer step after it (the first layer 1 tick after the fell).
 *  - When a layer runs, the callbacks are invoked for every block in that layer.
 *  - Optionally spawns particles and sounds per broken block.
 */
class AnimationEffect(private val plugin: TreeQoL) {

    /**
     * Breaks [logs] and [leaves] layer-by-layer over time, then calls [onComplete].
     *
     * @param logs        All log blocks in the tree
     * @param leaves      All leaf blocks in the tree
     * @param cfg         Animation settings (direction, delay, particles, sounds)
     * @param referenceLoc A location in the tree world (used for scheduling)
     * @param onLogBroken Called for each log block when its layer is reached
     * @param onLeafBroken Called for each leaf block when its layer is reached
     * @param onComplete  Called once ALL layers are finished
     */
    fun animate(
        logs: Set<Block>,
        leaves: Set<Block>,
        cfg: AnimationCfg,
        referenceLoc: Location,
        onLogBroken: (Block) -> Unit,
        onLeafBroken: (Block) -> Unit,
        onComplete: Runnable,
    ) {
        // With nothing to break, onComplete runs at once on the calling thread and nothing is
        // scheduled.
        if (logs.isEmpty() && leaves.isEmpty()) { onComplete.run(); return }

        // Group blocks by Y level (each Y = one horizontal layer)
        val logsByY   = logs.groupBy { it.y }
        val leavesByY = leaves.groupBy { it.y }
        // Logs and leaves can share a Y level, so the two key sets are merged and de-duplicated
        // before sorting ascending.
        val allY      = (logsByY.keys + leavesByY.keys).distinct().sorted()

        // Reverse the order for TOP_DOWN (start from the highest layer)
        val sortedY = if (cfg.direction == "TOP_DOWN") allY.reversed() else allY

        breakLayer(sortedY, 0, logsByY, leavesByY, cfg, referenceLoc, onLogBroken, onLeafBroken, onComplete)
    }

    private fun breakLayer(
        sortedY: List<Int>,
        index: Int,
        logsByY: Map<Int, List<Block>>,
        leavesByY: Map<Int, List<Block>>,
        cfg: AnimationCfg,
        loc: Location,
        onLogBroken: (Block) -> Unit,
        onLeafBroken: (Block) -> Unit,
        onComplete: Runnable,
    ) {
        if (index >= sortedY.size) { onComplete.run(); return }

        // Each layer is scheduled from the previous layer's task, so this delay counts from that
        // task: the first layer runs 1 tick after the fell, each next one delayPerLayerTicks later.
        val delay = if (index == 0) 1L else cfg.delayPerLayerTicks
        plugin.scheduler.runLater(loc, delay) {
            val y = sortedY[index]

            // Break all logs at this Y level
            logsByY[y]?.forEach { block ->
                if (cfg.particles) spawnParticle(block)
                // Sounds play only for logs. Leaves get particles only.
                if (cfg.sounds)    playSound(block)
                // The effects run before the callback, so the particle reads the block's data
                // before the callback acts on it.
                onLogBroken(block)
            }

            // Break all leaves at this Y level
            leavesByY[y]?.forEach { block ->
                if (cfg.particles) spawnParticle(block)
                onLeafBroken(block)
            }

            // Recurse to next layer
            if (index + 1 < sortedY.size) {
                // The next layer is only scheduled once this layer's callbacks have run.
                breakLayer(sortedY, index + 1, logsByY, leavesByY, cfg, loc, onLogBroken, onLeafBroken, onComplete)
            } else {
                // onComplete runs inside the last layer's task, after every callback.
                onComplete.run()
            }
        }
    }

    private fun spawnParticle(block: Block) {
        // Spawns 12 particles at the block centre, spread 0.3 on each axis, with speed 0.
        block.world.spawnParticle(
            Particle.BLOCK,
            block.location.add(0.5, 0.5, 0.5),
            12, 0.3, 0.3, 0.3, 0.0,
            block.blockData,
        )
    }

    private fun playSound(block: Block) {
        block.world.playSound(block.location, Sound.BLOCK_WOOD_BREAK, 1f, 0.8f)
    }
}
