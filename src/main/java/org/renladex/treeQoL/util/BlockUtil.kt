/*
 * Classifies blocks and materials for tree handling and maps a log type to its leaf and sapling
 * types. Several materials are looked up by name because the running server may not define them.
 * Unknown names are left out of the sets or give null, so lookups don't throw.
 */
package org.renladex.treeQoL.util

import org.bukkit.Material
import org.bukkit.block.Block
import org.bukkit.block.data.type.Leaves

object BlockUtil {

    /**
     * Built on first access. Any name missing from the server's Material enum is left out.
     */
    val ALL_LOG_TYPES: Set<Material> by lazy {
        mutableSetOf<Material>().apply {
            addSafe("OAK_LOG")
            addSafe("BIRCH_LOG")
            addSafe("SPRUCE_LOG")
            addSafe("JUNGLE_LOG")
            addSafe("ACACIA_LOG")
            addSafe("DARK_OAK_LOG")
            addSafe("MANGROVE_LOG")
            addSafe("CHERRY_LOG")
            addSafe("PALE_OAK_LOG")
        }.toSet()
    }

    private fun MutableSet<Material>.addSafe(name: String) {
        // valueOf throws IllegalArgumentException for an unknown name, and that exception is
        // swallowed here.
        try { add(Material.valueOf(name)) } catch (_: IllegalArgumentException) {}
    }

    fun isLog(block: Block): Boolean = block.type in ALL_LOG_TYPES

    fun isLog(material: Material): Boolean = material in ALL_LOG_TYPES

    fun isAxe(material: Material): Boolean = material.name.endsWith("_AXE")

    fun isLeaf(block: Block): Boolean = block.type.name.endsWith("_LEAVES")

    /**
     * Leaves marked persistent return false. A block named like a leaf whose data isn't Leaves
     * counts as natural.
     */
    fun isNaturalLeaf(block: Block): Boolean {
        if (!isLeaf(block)) return false
        val data = block.blockData
        return if (data is Leaves) !data.isPersistent else true
    }

    fun getLeafTypeFor(logType: Material): Material? = when (logType) {
        Material.OAK_LOG -> Material.OAK_LEAVES
        Material.BIRCH_LOG -> Material.BIRCH_LEAVES
        Material.SPRUCE_LOG -> Material.SPRUCE_LEAVES
        Material.JUNGLE_LOG -> Material.JUNGLE_LEAVES
        Material.ACACIA_LOG -> Material.ACACIA_LEAVES
        Material.DARK_OAK_LOG -> Material.DARK_OAK_LEAVES
        else -> tryMaterial(logType.name.replace("_LOG", "_LEAVES"))
    }

    fun getSaplingFor(logType: Material): Material? = when (logType) {
        Material.OAK_LOG -> Material.OAK_SAPLING
        Material.BIRCH_LOG -> Material.BIRCH_SAPLING
        Material.SPRUCE_LOG -> Material.SPRUCE_SAPLING
        Material.JUNGLE_LOG -> Material.JUNGLE_SAPLING
        Material.ACACIA_LOG -> Material.ACACIA_SAPLING
        Material.DARK_OAK_LOG -> Material.DARK_OAK_SAPLING
        else -> when (logType.name) {
            "MANGROVE_LOG" -> tryMaterial("MANGROVE_PROPAGULE")
            "PALE_OAK_LOG" -> tryMaterial("PALE_OAK_SAPLING")
            "CHERRY_LOG" -> tryMaterial("CHERRY_SAPLING")
            else -> null
        }
    }

    /**
     * Fixed soil materials, plus ROOTED_DIRT and MUD when the server defines them.
     */
    val SOIL_MATERIALS: Set<Material> by lazy {
        mutableSetOf(
            Material.GRASS_BLOCK,
            Material.DIRT,
            Material.COARSE_DIRT,
            Material.PODZOL,
            Material.FARMLAND,
            Material.MYCELIUM
        ).apply {
            addSafe("ROOTED_DIRT")
            addSafe("MUD")
        }.toSet()
    }

    private fun tryMaterial(name: String): Material? = try {
        Material.valueOf(name)
    } catch (_: IllegalArgumentException) {
        null
    }
}
