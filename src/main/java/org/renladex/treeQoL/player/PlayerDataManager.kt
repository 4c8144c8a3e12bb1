/*
 * Holds per-player settings in a concurrent map keyed by UUID and stores them as one YAML file per
 * player under playerdata. load fills the map from disk off the main thread, and remove, save and
 * saveAll write entries back. The accessors touch only the map, and most of them create a default
 * entry when none exists; only setLocale also writes to disk.
 */
package org.renladex.treeQoL.player

import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.entity.Player
import org.renladex.treeQoL.TreeQoL

class PlayerDataManager(private val plugin: TreeQoL) {

    private val cache = ConcurrentHashMap<UUID, PlayerData>()
    /**
     * Created at construction, so later reads and writes can assume the folder exists.
     */
    private val dataDir = File(plugin.dataFolder, "playerdata").also { it.mkdirs() }

    fun load(player: Player) {
        plugin.scheduler.runAsync {
            val data = loadFromDisk(player.uniqueId)
            // The disk result replaces any entry already present, including defaults that
            // accessors created while the read was pending.
            cache[player.uniqueId] = data
        }
    }

    fun remove(player: Player) {
        // The entry is taken out first, so the removed snapshot is saved once; with no entry,
        // nothing is written.
        val data = cache.remove(player.uniqueId) ?: return
        plugin.scheduler.runAsync {
            saveToDisk(player.uniqueId, data)
        }
    }

    fun saveAll() {
        // Writes each file on the calling thread instead of going through the scheduler.
        cache.forEach { (uuid, data) -> saveToDisk(uuid, data) }
    }

    fun save(player: Player) {
        val data = cache[player.uniqueId] ?: return
        plugin.scheduler.runAsync {
            saveToDisk(player.uniqueId, data)
        }
    }

    fun isEnabled(player: Player): Boolean {
        return cache.getOrPut(player.uniqueId) { PlayerData() }.fellingEnabled
    }

    fun setEnabled(player: Player, value: Boolean) {
        cache.getOrPut(player.uniqueId) { PlayerData() }.fellingEnabled = value
    }

    fun getLocale(player: Player): String {
        return cache.getOrPut(player.uniqueId) { PlayerData() }.localeOverride
    }

    fun setLocale(player: Player, locale: String) {
        cache.getOrPut(player.uniqueId) { PlayerData() }.localeOverride = locale
        save(player)
    }

    fun isOnCooldown(player: Player): Boolean {
        val now = System.currentTimeMillis()
        val data = cache[player.uniqueId]
        // Reads without getOrPut, so a player with no entry counts as off cooldown and no entry is
        // created.
        return now < (data?.toggleCooldownUntil ?: 0L)
    }

    fun getRemainingCooldown(player: Player): Long {
        val data = cache[player.uniqueId]
        val remaining = (data?.toggleCooldownUntil ?: 0L) - System.currentTimeMillis()
        // Rounds up to whole seconds: 2500 ms left gives 2 + 1 = 3, and exactly 3000 ms gives 4.
        return if (remaining > 0) (remaining / 1000) + 1 else 0
    }

    fun setCooldown(player: Player, seconds: Long) {
        val data = cache.getOrPut(player.uniqueId) { PlayerData() }
        data.toggleCooldownUntil = System.currentTimeMillis() + (seconds * 1000)
    }

    // The toggle cooldown is kept in memory only and is not read from disk.
    private fun loadFromDisk(uuid: UUID): PlayerData {
        val file = File(dataDir, "$uuid.yml")
        if (!file.exists()) return PlayerData()
        val yml = YamlConfiguration.loadConfiguration(file)
        return PlayerData(
            fellingEnabled = yml.getBoolean("felling-enabled", true),
            localeOverride = yml.getString("language-override", "")!!
        )
    }

    private fun saveToDisk(uuid: UUID, data: PlayerData) {
        val file = File(dataDir, "$uuid.yml")
        val yml = YamlConfiguration()
        yml.set("felling-enabled", data.fellingEnabled)
        yml.set("language-override", data.localeOverride)
        yml.save(file)
    }
}
