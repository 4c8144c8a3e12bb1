/*
 * Decides whether a set of log blocks looks like a tree, using limits from a SizeCfg, and reports
 * the first failed check as an Invalid result with a message key. validate checks log count, then
 * horizontal spread, then leaf density, and returns Valid once all pass. checkLeaves runs only
 * when a minimum leaf percentage is set, and it reads blocks from the world around the top of the
 * logs.
 */
package org.renladex.treeQoL.tree

import org.bukkit.block.Block
import org.renladex.treeQoL.config.SizeCfg

class TreeValidator {

    fun validate(logs: Set<Block>, cfg: SizeCfg): ValidationResult {
        if (logs.size < cfg.minLogs) {
            return ValidationResult.Invalid("felling.tree-too-small")
        }
        if (logs.size > cfg.maxLogs) {
            return ValidationResult.Invalid("felling.tree-too-large", arrayOf("max" to cfg.maxLogs.toString()))
        }

        val maxX = logs.maxOf { it.x }
        val minX = logs.minOf { it.x }
        val maxZ = logs.maxOf { it.z }
        val minZ = logs.minOf { it.z }
        // Spread is the maximum minus the minimum, so logs at x 10 through 14 give 4. The larger
        // of the X and Z spreads is compared with the limit.
        val xSpread = maxX - minX
        val zSpread = maxZ - minZ
        if (maxOf(xSpread, zSpread) > cfg.maxHorizontalSpread) {
            return ValidationResult.Invalid("felling.not-a-tree")
        }

        if (cfg.minLeafPercentage > 0) {
            val leafResult = checkLeaves(logs, cfg)
            if (leafResult != null) return leafResult
        }

        return ValidationResult.Valid
    }

    private fun checkLeaves(logs: Set<Block>, cfg: SizeCfg): ValidationResult.Invalid? {
        val topY = logs.maxOf { it.y }
        // With 3 layers and the top log at y 70, logs from y 68 to 70 set the box, and the sample
        // runs from y 68 to 71.
        val sampleMinY = topY - cfg.leafValidationLayers + 1

        val topLogs = logs.filter { it.y >= sampleMinY }
        if (topLogs.isEmpty()) return null

        // Sample a box around the top logs, padded by 2 blocks horizontally and 1 above
        val sampleMinX = topLogs.minOf { it.x } - 2
        val sampleMaxX = topLogs.maxOf { it.x } + 2
        val sampleMinZ = topLogs.minOf { it.z } - 2
        val sampleMaxZ = topLogs.maxOf { it.z } + 2

        val world = logs.first().world
        var sampled = 0
        var leaves = 0

        for (x in sampleMinX..sampleMaxX) {
            for (y in sampleMinY..topY + 1) {
                for (z in sampleMinZ..sampleMaxZ) {
                    val block = world.getBlockAt(x, y, z)
                    // Log blocks are skipped, so they don't count toward the sampled total.
                    if (block in logs) continue
                    sampled++
                    if (block.type.name.endsWith("_LEAVES")) leaves++
                }
            }
        }

        if (sampled == 0) return null
        // Integer division truncates the result, so 45 leaves in 120 sampled cells gives 37.
        val percent = (leaves * 100) / sampled
        return if (percent < cfg.minLeafPercentage) ValidationResult.Invalid("felling.not-a-tree") else null
    }
}
