/*
 * Cuts down a detected tree for a player. Each log is broken with the held tool, the tool wears
 * once per log, and the player is told the count. Optionally, nearby leaves are cleared in timed
 * waves and a sapling is replanted after a delay. With animation on, breaking is handed to
 * `animationEffect`, and damage, the message and replanting run in its `onComplete`. Leaves are
 * then broken through `onLeafBroken` rather than by wave decay. Without animation, everything runs
 * at once and leaf decay is scheduled.
 */
package org.renladex.treeQoL.tree

import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.NamespacedKey
import org.bukkit.Registry
import org.bukkit.Sound
import org.bukkit.block.Block
import org.bukkit.block.BlockFace
import org.bukkit.enchantments.Enchantment
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.meta.Damageable
import org.renladex.treeQoL.TreeQoL
import org.renladex.treeQoL.config.AutoReplantCfg
import org.renladex.treeQoL.config.FastLeafDecayCfg
import org.renladex.treeQoL.util.BlockUtil
import kotlin.random.Random

class TreeFeller(private val plugin: TreeQoL) {

    private val detector = TreeDetector()

    fun fell(player: Player, rootBlock: Block, logs: Set<Block>) {
        val cfg = plugin.configManager.config.felling
        val logMaterial = rootBlock.type
        val loc = rootBlock.location.clone()

        // Leaves are collected only when the animation or the decay will use them. The per-type
        // decay lookup falls back to the global `enabled` flag.
        val needsLeaves = cfg.animation.enabled ||
                (cfg.fastLeafDecay.enabled && isLeafDecayEnabledFor(logMaterial, cfg.fastLeafDecay))
        val leaves: Set<Block> = if (needsLeaves) detector.collectLeaves(logs, logMaterial) else emptySet()

        // The lowest log is treated as the stump position. The soil below it is captured before
        // anything is broken.
        val rootLog = logs.minByOrNull { it.y } ?: rootBlock
        val soilBlock = rootLog.getRelative(BlockFace.DOWN)

        if (cfg.animation.enabled) {
            plugin.animationEffect.animate(
                logs = logs,
                leaves = leaves,
                cfg = cfg.animation,
                referenceLoc = loc,
                onLogBroken = { block -> breakBlock(player, block) },
                onLeafBroken = { block -> if (BlockUtil.isNaturalLeaf(block)) block.breakNaturally() },
                onComplete = {
                    damageToolForCount(player, logs.size)
                    plugin.messages.send(player, "felling.felling-done", "count" to logs.size.toString())
                    scheduleReplant(player, rootLog, soilBlock, logMaterial, cfg.autoReplant)
                }
            )
        } else {
            logs.forEach { breakBlock(player, it) }
            damageToolForCount(player, logs.size)
            plugin.messages.send(player, "felling.felling-done", "count" to logs.size.toString())

            scheduleLeafDecay(leaves, cfg.fastLeafDecay, loc)
            scheduleReplant(player, rootLog, soilBlock, logMaterial, cfg.autoReplant)
        }
    }

    /**
     * Blocks that are already air are skipped, which covers blocks removed between detection and
     * breaking. The hooks run before `breakNaturally`, so they still see the block in place.
     */
    private fun breakBlock(player: Player, block: Block) {
        if (block.type == Material.AIR) return

        if (plugin.configManager.config.integrations.coreProtectEnabled) {
            plugin.coreProtectHook?.logRemoval(player, block)
        }
        if (plugin.configManager.config.integrations.jobsEnabled) {
            plugin.jobsHook?.registerBreak(player, block)
        }
        block.breakNaturally(player.inventory.itemInMainHand)
    }

    private fun damageToolForCount(player: Player, count: Int) {
        val tool = player.inventory.itemInMainHand
        // Items with no durability, or with meta that is not `Damageable`, take no wear.
        if (tool.type == Material.AIR || tool.type.maxDurability <= 0) return
        val meta = tool.itemMeta as? Damageable ?: return

        val unbreakingEnchant: Enchantment? = Registry.ENCHANTMENT.get(NamespacedKey.minecraft("unbreaking"))
        val unbreaking = if (unbreakingEnchant != null) tool.getEnchantmentLevel(unbreakingEnchant) else 0

        var dmg = meta.damage
        // Each log rolls on its own. With Unbreaking 3 the chance is 1/4, so 20 logs add about 5
        // damage on average. At level 0, every log adds 1.
        repeat(count) {
            if (unbreaking == 0 || Random.nextFloat() < (1f / (unbreaking + 1))) {
                dmg++
            }
        }

        // Reaching max durability removes the item and plays the break sound instead of storing
        // the damage.
        if (dmg >= tool.type.maxDurability) {
            player.inventory.setItemInMainHand(ItemStack(Material.AIR))
            player.world.playSound(player.location, Sound.ENTITY_ITEM_BREAK, 1f, 1f)
        } else {
            meta.damage = dmg
            tool.itemMeta = meta
        }
    }

    private fun scheduleLeafDecay(leaves: Set<Block>, cfg: FastLeafDecayCfg, loc: Location) {
        if (!cfg.enabled || leaves.isEmpty()) return
        decayWave(leaves.toMutableList(), 0, cfg, loc)
    }

    /**
     * Each wave is a copy of at most `maxPerWave` leaves. The next wave is scheduled from inside
     * the running task. For example, 25 leaves with `maxPerWave` 10 give the slices 0–10, 10–20
     * and 20–25.
     */
    private fun decayWave(leaves: List<Block>, offset: Int, cfg: FastLeafDecayCfg, loc: Location) {
        if (offset >= leaves.size) return
        val end = minOf(offset + cfg.maxPerWave, leaves.size)
        val wave = leaves.subList(offset, end).toList()
        // Counted from when the previous wave ran: the first wave runs 1 tick after the fell, each
        // next one delayPerWaveTicks later.
        val delay = if (offset == 0) 1L else cfg.delayPerWaveTicks
        plugin.scheduler.runLater(loc, delay) {
            // Leaves are rechecked at run time, since blocks may change between scheduling and
            // running.
            wave.forEach { block ->
                if (BlockUtil.isNaturalLeaf(block)) block.breakNaturally()
            }
            decayWave(leaves, end, cfg, loc)
        }
    }

    private fun scheduleReplant(
        player: Player,
        rootLog: Block,
        soilBlock: Block,
        logMaterial: Material,
        cfg: AutoReplantCfg
    ) {
        if (!cfg.enabled || !isReplantEnabledFor(logMaterial, cfg)) return
        val sapling = BlockUtil.getSaplingFor(logMaterial) ?: return

        // The checks run when the task fires. Bad soil sends a message. If the stump position is
        // no longer air, the task stops without a message.
        plugin.scheduler.runLater(rootLog.location, cfg.delayTicks) {
            if (cfg.checkSoil && soilBlock.type !in BlockUtil.SOIL_MATERIALS) {
                plugin.messages.send(player, "felling.replant-bad-soil")
                return@runLater
            }
            if (rootLog.type != Material.AIR) return@runLater

            if (cfg.consumeSapling) {
                val inv = player.inventory
                // `first` returns -1 when no stack of the sapling exists. Otherwise one sapling is
                // taken, and the slot is cleared when it held only one.
                val slot = inv.first(sapling)
                if (slot == -1) {
                    plugin.messages.send(player, "felling.replant-no-sapling")
                    return@runLater
                }
                val stack = inv.getItem(slot)!!
                if (stack.amount <= 1) inv.clear(slot) else stack.amount--
            }

            rootLog.type = sapling
            plugin.messages.send(player, "felling.replant-success")
        }
    }

    /**
     * A per-type entry overrides the global `enabled` flag.
     */
    private fun isLeafDecayEnabledFor(mat: Material, cfg: FastLeafDecayCfg): Boolean =
        cfg.perType.getOrDefault(mat, cfg.enabled)

    private fun isReplantEnabledFor(mat: Material, cfg: AutoReplantCfg): Boolean =
        cfg.perType.getOrDefault(mat, cfg.enabled)
}
