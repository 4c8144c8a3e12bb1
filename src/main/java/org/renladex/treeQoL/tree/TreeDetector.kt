/*
 * Finds the connected log blocks of one material around a starting block, then gathers the natural
 * leaves near them. `detect` walks breadth-first across the six face neighbours and stops at a log
 * cap. Its result is the input to `collectLeaves`, which scans a box around those logs. The two
 * calls share no state apart from the constant face list.
 */
package org.renladex.treeQoL.tree

import org.bukkit.Material
import org.bukkit.block.Block
import org.bukkit.block.BlockFace
import org.renladex.treeQoL.util.BlockUtil

class TreeDetector {

    companion object {
        private val FACES = arrayOf(
            BlockFace.UP, BlockFace.DOWN,
            BlockFace.NORTH, BlockFace.SOUTH,
            BlockFace.EAST, BlockFace.WEST
        )
    }

    /**
     * `found` is both the result and the visited set. The root is added without checking its type.
     * The cap is checked in the outer loop and again after each addition, so the result never
     * grows past `maxLogs` once that is at least 1. With `maxLogs` of 1 or less, only the root is
     * returned.
     */
    fun detect(rootBlock: Block, logMaterial: Material, maxLogs: Int): Set<Block> {
        val found = LinkedHashSet<Block>()
        val queue = ArrayDeque<Block>()
        found.add(rootBlock)
        queue.add(rootBlock)

        while (queue.isNotEmpty() && found.size < maxLogs) {
            val current = queue.removeFirst()
            for (face in FACES) {
                val neighbour = current.getRelative(face)
                if (neighbour !in found && neighbour.type == logMaterial) {
                    found.add(neighbour)
                    queue.add(neighbour)
                    if (found.size >= maxLogs) break
                }
            }
        }

        return found
    }

    fun collectLeaves(logs: Set<Block>, logMaterial: Material): Set<Block> {
        if (logs.isEmpty()) return emptySet()

        val leafType = BlockUtil.getLeafTypeFor(logMaterial)

        // The box reaches 3 blocks out on each horizontal side and 2 blocks above the highest log.
        // For example, logs at y 64 to 70 give `maxY` 72 and `scanFromY` = 64 + 8/3 = 66.
        val minX = logs.minOf { it.x } - 3
        val maxX = logs.maxOf { it.x } + 3
        val minZ = logs.minOf { it.z } - 3
        val maxZ = logs.maxOf { it.z } + 3
        val minY = logs.minOf { it.y }
        val maxY = logs.maxOf { it.y } + 2
        // Skip the lower third of the trunk height when scanning for leaves
        val scanFromY = minY + (maxY - minY) / 3

        val world = logs.first().world
        val leaves = LinkedHashSet<Block>()

        for (x in minX..maxX) {
            for (y in scanFromY..maxY) {
                for (z in minZ..maxZ) {
                    val block = world.getBlockAt(x, y, z)
                    // When the log type has no matching leaf type, any block that counts as a
                    // natural leaf is accepted.
                    if (leafType != null) {
                        if (block.type == leafType && BlockUtil.isNaturalLeaf(block)) {
                            leaves.add(block)
                        }
                    } else if (BlockUtil.isNaturalLeaf(block)) {
                        leaves.add(block)
                    }
                }
            }
        }

        return leaves
    }
}
