/*
 * Decides when breaking a log fells the whole tree, and hands that tree to plugin.treeFeller. On
 * the first hit, onBlockDamage runs a chain of gates, then detects, validates and highlights the
 * tree, adds mining fatigue and caches the result per player in pendingFells. onBlockBreak runs
 * the same gates again and reuses the cached tree only for the same block; otherwise it detects
 * and validates anew. A valid tree cancels the vanilla break and goes to the feller.
 */
package org.renladex.treeQoL.listener

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer
import org.bukkit.block.Block
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.event.block.BlockDamageEvent
import org.bukkit.inventory.ItemStack
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType
import org.renladex.treeQoL.TreeQoL
import org.renladex.treeQoL.config.SpecialItemCfg
import org.renladex.treeQoL.config.TreeQoLCfg
import org.renladex.treeQoL.tree.TreeDetector
import org.renladex.treeQoL.tree.TreeValidator
import org.renladex.treeQoL.tree.ValidationResult
import org.renladex.treeQoL.util.BlockUtil

class BlockBreakListener(private val plugin: TreeQoL) : Listener {

    private val detector = TreeDetector()
    private val validator = TreeValidator()

    // Per player: the log being damaged and the tree detected for it, reused when the log breaks
    private val pendingFells = ConcurrentHashMap<UUID, Pair<Block, Set<Block>>>()

    /**
     * HIGH priority with ignoreCancelled means a damage event cancelled by a lower-priority
     * listener never starts a preview.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    fun onBlockDamage(event: BlockDamageEvent) {
        val player = event.player
        val block = event.block
        val cfg = plugin.configManager.config

        if (!cfg.felling.enabled) return
        if (!BlockUtil.isLog(block)) return

        val logMat = block.type
        val blocks = cfg.felling.blocks
        // An empty allow list permits every log type; the deny list is applied afterwards, so a
        // type in both lists is rejected.
        if (blocks.allowedLogTypes.isNotEmpty() && logMat !in blocks.allowedLogTypes) return
        if (logMat in blocks.disabledLogTypes) return

        if (cfg.felling.requireShift && !player.isSneaking) return
        if (!plugin.playerData.isEnabled(player)) return
        if (cfg.felling.permission.isNotEmpty() && !player.hasPermission(cfg.felling.permission)) return

        val tool = player.inventory.itemInMainHand
        if (!isToolAllowed(tool, cfg)) return
        if (!checkWorldGuard(player, block)) return

        // One log past the maximum is searched, so that a larger tree fails validation instead of
        // being cut at the maximum.
        val logs = detector.detect(block, logMat, cfg.felling.size.maxLogs + 1)
        val result = validator.validate(logs, cfg.felling.size)
        if (result is ValidationResult.Invalid) {
            // An invalid tree clears any older cache entry and highlight, so the break handler
            // detects again and can tell the player why.
            pendingFells.remove(player.uniqueId)
            plugin.glowEffect.cancelHighlight(player)
            return
        }

        // Replaces the player's previous entry, so only the latest damaged log is remembered.
        pendingFells[player.uniqueId] = Pair(block, logs)

        if (cfg.felling.effects.highlight.enabled) {
            plugin.glowEffect.showForBreaking(player, logs)
        }

        // The fatigue is hidden (no ambient flag, particles or icon) and is removed in
        // onBlockBreak when the tree goes to the feller.
        if (cfg.felling.effects.slowMining.enabled) {
            plugin.scheduler.runForPlayer(player) {
                player.addPotionEffect(PotionEffect(
                    PotionEffectType.MINING_FATIGUE,
                    cfg.felling.effects.slowMining.durationTicks,
                    cfg.felling.effects.slowMining.amplifier,
                    false, false, false
                ))
            }
        }
    }

    /**
     * The gates are repeated because sneaking, the held tool, the toggle or the config may change
     * between first hit and break; only a WorldGuard refusal is messaged here.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    fun onBlockBreak(event: BlockBreakEvent) {
        val player = event.player
        val block = event.block
        val cfg = plugin.configManager.config

        if (!cfg.felling.enabled) return
        if (!BlockUtil.isLog(block)) return

        val logMat = block.type
        val blocks = cfg.felling.blocks
        if (blocks.allowedLogTypes.isNotEmpty() && logMat !in blocks.allowedLogTypes) return
        if (logMat in blocks.disabledLogTypes) return

        if (cfg.felling.requireShift && !player.isSneaking) return
        if (!plugin.playerData.isEnabled(player)) return
        if (cfg.felling.permission.isNotEmpty() && !player.hasPermission(cfg.felling.permission)) return

        val tool = player.inventory.itemInMainHand
        if (!isToolAllowed(tool, cfg)) return
        if (!checkWorldGuard(player, block)) {
            plugin.messages.send(player, "felling.worldguard-blocked")
            return
        }

        // The entry is removed whether or not it is used, so it can never serve a later break. A
        // cached tree is reused without revalidation only for the block it was detected from:
        // damaging log A and then breaking log B drops A's tree and detects B afresh.
        val logs = pendingFells.remove(player.uniqueId)
            .let { cached ->
                if (cached != null && cached.first == block) cached.second
                else {
                    plugin.glowEffect.cancelHighlight(player)
                    val detected = detector.detect(block, logMat, cfg.felling.size.maxLogs + 1)
                    val result = validator.validate(detected, cfg.felling.size)
                    if (result is ValidationResult.Invalid) {
                        // Returning without cancelling lets this single log break normally, while
                        // the player is told why the tree was refused.
                        plugin.messages.send(player, result.messageKey, *result.extraArgs)
                        return
                    }
                    detected
                }
            }

        // Also needed on the cached path, where the highlight is still showing.
        plugin.glowEffect.cancelHighlight(player)

        if (cfg.felling.effects.slowMining.enabled) {
            plugin.scheduler.runForPlayer(player) {
                player.removePotionEffect(PotionEffectType.MINING_FATIGUE)
            }
        }

        // Cancelling stops the vanilla break of this log; treeFeller.fell receives the start block
        // and the detected set instead.
        event.isCancelled = true
        plugin.treeFeller.fell(player, block, logs)
    }

    /**
     * Matching special items pass in every mode. With special items enabled, SPECIAL_ONLY rejects
     * anything else; with them disabled, it rejects every tool. Unknown modes allow any tool.
     * Example: with mode AXES and special items on, a plain axe that is not in disabledAxeTypes
     * matches no special item and the mode is not SPECIAL_ONLY, so BlockUtil.isAxe decides.
     */
    private fun isToolAllowed(tool: ItemStack, cfg: TreeQoLCfg): Boolean {
        val toolsCfg = cfg.felling.tools

        if (toolsCfg.specialItemsEnabled) {
            for (special in toolsCfg.specialItems) {
                if (matchesSpecialItem(tool, special)) return true
            }
            if (toolsCfg.mode == "SPECIAL_ONLY") return false
        }

        return when (toolsCfg.mode) {
            "ANY" -> true
            "AXES" -> BlockUtil.isAxe(tool.type) && tool.type !in toolsCfg.disabledAxeTypes
            "SPECIAL_ONLY" -> false
            else -> true
        }
    }

    /**
     * ITEMSADDER and NEXO match only when that hook exists; unknown types never match.
     */
    private fun matchesSpecialItem(item: ItemStack, special: SpecialItemCfg): Boolean {
        return when (special.type) {
            "ITEMSADDER" -> plugin.itemsAdderHook?.matchesId(item, special.id) ?: false
            "NEXO" -> plugin.nexoHook?.matchesId(item, special.id) ?: false
            "VANILLA" -> {
                // A null material accepts any item type, and an empty displayName skips the name
                // check. Otherwise an item with no custom name fails, and the plain text of its
                // name must equal displayName exactly, so colours are ignored but case counts.
                if (special.material != null && item.type != special.material) return false
                if (special.displayName.isNotEmpty()) {
                    val meta = item.itemMeta ?: return false
                    val name = meta.displayName()?.let {
                        PlainTextComponentSerializer.plainText().serialize(it)
                    } ?: return false
                    return name == special.displayName
                }
                true
            }
            else -> false
        }
    }

    /**
     * Returns true without a region query when the hook is absent, when either WorldGuard setting
     * is off, or when the player has the bypass permission.
     */
    private fun checkWorldGuard(player: Player, block: Block): Boolean {
        val wg = plugin.worldGuardHook ?: return true
        val integrations = plugin.configManager.config.integrations
        if (!integrations.worldGuardEnabled || !integrations.worldGuardCheckBuild) return true
        if (player.hasPermission("treeqol.bypass.worldguard")) return true
        return wg.canBuild(player, block)
    }
}
