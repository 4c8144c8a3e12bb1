package org.renladex.treeQoL.effect

import org.bukkit.Location
import org.bukkit.block.Block
import org.bukkit.entity.Player
import org.bukkit.entity.Shulker
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType
import org.renladex.treeQoL.TreeQoL
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Makes tree blocks glow (outline) while a player is chopping.
 *
 * How it works internally:
 *  - Spawns a Shulker entity at each tree block position
 *  - Shulker gets invisibility + glowing, so only the outline is visible
 *  - Shulkers are tracked per player UUID
 *  - They are removed by [cancelHighlight], [cleanup], or automatically after a short timeout
 */
class GlowEffect(private val plugin: TreeQoL) {

    companion object {
        /**
         * 40 ticks is 2 seconds at 20 ticks per second.
         */
        private const val AUTO_CLEANUP_TICKS = 40L
    }

    private data class Session(val entities: List<Shulker>)

    /** Active highlight sessions: playerUUID -> session data. */
    private val activeSessions = ConcurrentHashMap<UUID, Session>()

    /**
     * Shows glow on all [blocks] for [player].
     * Replaces any existing session for this player.
     */
    fun showForBreaking(player: Player, blocks: Set<Block>) {
        if (blocks.isEmpty()) return
        // The old session is cancelled first. If every spawn below fails, the player is left with
        // no session at all.
        cancelHighlight(player)

        val entities = blocks.mapNotNull { block ->
            spawnHighlighter(block.location.add(0.5, 0.0, 0.5))
        }
        if (entities.isEmpty()) return

        val session = Session(entities)
        activeSessions[player.uniqueId] = session

        // Safety timer - auto-removes glow after 2s if this session is still active
        plugin.scheduler.runLater(player.location, AUTO_CLEANUP_TICKS) {
            // Identity comparison, not equals. A session that was replaced or cancelled in the
            // meantime is skipped, even if a newer one holds an equal list.
            if (activeSessions[player.uniqueId] === session) {
                activeSessions.remove(player.uniqueId)
                // Entities that are already dead are skipped rather than removed twice.
                entities.forEach { if (!it.isDead) it.remove() }
            }
        }
    }

    /**
     * Immediately removes all glowing entities for [player].
     */
    fun cancelHighlight(player: Player) {
        // Does nothing when the player has no session.
        val session = activeSessions.remove(player.uniqueId) ?: return
        session.entities.forEach { if (!it.isDead) it.remove() }
    }

    /** Removes ALL active glow entities for ALL players. */
    fun cleanup() {
        activeSessions.values.forEach { session -> session.entities.forEach { if (!it.isDead) it.remove() } }
        activeSessions.clear()
    }

    // -- private helpers --------------------------------------------------------

    private fun spawnHighlighter(location: Location): Shulker? {
        // A location without a world yields null, which mapNotNull drops.
        val world = location.world ?: return null
        return try {
            // These settings are applied in the spawn consumer, before the entity is added to the
            // world.
            world.spawn(location, Shulker::class.java) { shulker ->
                shulker.setAI(false)           // never moves
                shulker.setGravity(false)      // floats in place
                shulker.setGlowing(true)       // the outline glow effect
                shulker.setSilent(true)        // no sounds
                shulker.setPersistent(false)   // not saved with the chunk
                shulker.addPotionEffect(       // make the actual model invisible; only glow is visible
                    PotionEffect(PotionEffectType.INVISIBILITY, Int.MAX_VALUE, 0, false, false, false)
                )
            }
        } catch (e: Exception) {
            plugin.logger.warning("GlowEffect: failed to spawn highlighter \u2014 ${e.message}")
            null
        }
    }
}
