/*
 * The plugin's entry point: onEnable loads config and messages first, then builds the shared
 * services and passes each one this instance, then attaches optional integrations, listeners and
 * the command. The order matters because loadIntegrations reads the integration settings from
 * configManager, so that must already be loaded. Player data follows the player's session: it is
 * loaded on join, handed to remove on quit, and saved in bulk on disable. reload refreshes config
 * and messages only.
 */
package org.renladex.treeQoL

import org.bukkit.Bukkit
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.plugin.java.JavaPlugin
import org.renladex.treeQoL.command.TreeQoLCommand
import org.renladex.treeQoL.config.ConfigManager
import org.renladex.treeQoL.config.Messages
import org.renladex.treeQoL.effect.AnimationEffect
import org.renladex.treeQoL.effect.GlowEffect
import org.renladex.treeQoL.integration.CoreProtectHook
import org.renladex.treeQoL.integration.ItemsAdderHook
import org.renladex.treeQoL.integration.JobsHook
import org.renladex.treeQoL.integration.NexoHook
import org.renladex.treeQoL.integration.WorldGuardHook
import org.renladex.treeQoL.listener.BlockBreakListener
import org.renladex.treeQoL.player.PlayerDataManager
import org.renladex.treeQoL.scheduler.SchedulerUtil
import org.renladex.treeQoL.tree.TreeFeller
import org.renladex.treeQoL.util.VersionUtil

class TreeQoL : JavaPlugin() {

    /**
     * Every lateinit field is assigned in onEnable, so reading one before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var configManager: ConfigManager

    lateinit var messages: Messages

    lateinit var scheduler: SchedulerUtil

    lateinit var playerData: PlayerDataManager

    lateinit var glowEffect: GlowEffect

    lateinit var animationEffect: AnimationEffect

    lateinit var treeFeller: TreeFeller

    // Integration hooks (null if plugin not present or integration disabled)
    var worldGuardHook: WorldGuardHook? = null

    /**
     * This hook is stored before isAvailable() is checked, so a non-null value does not mean
     * CoreProtect answered as available. It stays null if the constructor throws.
     */
    var coreProtectHook: CoreProtectHook? = null

    var itemsAdderHook: ItemsAdderHook? = null

    var nexoHook: NexoHook? = null

    var jobsHook: JobsHook? = null

    override fun onEnable() {
        saveDefaultConfig()

        configManager = ConfigManager(this)
        configManager.load()

        messages = Messages(this)
        messages.load()

        scheduler = SchedulerUtil(this)
        playerData = PlayerDataManager(this)
        glowEffect = GlowEffect(this)
        animationEffect = AnimationEffect(this)
        treeFeller = TreeFeller(this)

        loadIntegrations()
        registerListeners()
        registerCommands()

        // Load data for any already-online players (reload scenario)
        Bukkit.getOnlinePlayers().forEach { playerData.load(it) }

        val engine = if (VersionUtil.isFolia) "Folia" else "Paper"
        // Only the first two version parts are logged; if mcVersion holds 1, 21, 4, the log shows
        // "MC 1.21+".
        val mcVer = VersionUtil.mcVersion.take(2).joinToString(".")
        logger.info("TreeQoL v${pluginMeta.version} enabled on $engine (MC $mcVer+)")
    }

    override fun onDisable() {
        // The isInitialized checks cover the case where onEnable failed before these fields were
        // assigned, so disabling does not throw on top of that failure.
        if (::playerData.isInitialized) playerData.saveAll()
        if (::glowEffect.isInitialized) glowEffect.cleanup()
        logger.info("TreeQoL disabled.")
    }

    /**
     * Integrations, listeners and services built in onEnable are not rebuilt here, so changes to
     * the integration toggles are not re-evaluated by a reload.
     */
    fun reload() {
        reloadConfig()
        configManager.load()
        messages.load()
    }

    private fun loadIntegrations() {
        val pm = Bukkit.getPluginManager()
        val cfg = configManager.config.integrations

        // Each hook needs both its config flag and the named plugin to be registered with the
        // plugin manager.
        if (cfg.worldGuardEnabled && pm.getPlugin("WorldGuard") != null) {
            worldGuardHook = WorldGuardHook()
            logger.info("WorldGuard integration enabled.")
        }
        if (cfg.coreProtectEnabled && pm.getPlugin("CoreProtect") != null) {
            // Catching Throwable keeps a failing CoreProtect hook from aborting the whole
            // onEnable; a warning is logged and the plugin goes on without it.
            try {
                val ch = CoreProtectHook(this)
                coreProtectHook = ch
                if (ch.isAvailable()) logger.info("CoreProtect integration enabled.")
            } catch (t: Throwable) {
                logger.warning("CoreProtect integration failed: ${t.message}")
            }
        }
        if (cfg.itemsAdderEnabled && pm.getPlugin("ItemsAdder") != null) {
            itemsAdderHook = ItemsAdderHook()
            logger.info("ItemsAdder integration enabled.")
        }
        if (cfg.nexoEnabled && pm.getPlugin("Nexo") != null) {
            nexoHook = NexoHook()
            logger.info("Nexo integration enabled.")
        }
        if (cfg.jobsEnabled && pm.getPlugin("Jobs") != null) {
            jobsHook = JobsHook()
            logger.info("Jobs Reborn integration enabled.")
        }
    }

    private fun registerListeners() {
        val pm = Bukkit.getPluginManager()
        pm.registerEvents(BlockBreakListener(this), this)
        // Join and quit are handled here so that player data stays in step with who is online.
        pm.registerEvents(object : Listener {
            @EventHandler
            fun onJoin(e: PlayerJoinEvent) = playerData.load(e.player)

            @EventHandler
            fun onQuit(e: PlayerQuitEvent) = playerData.remove(e.player)
        }, this)
    }

    private fun registerCommands() {
        val cmd = TreeQoLCommand(this)
        // getCommand returns null when "treeqol" is not declared in the plugin metadata; in that
        // case no executor or tab completer is set, and nothing is logged.
        getCommand("treeqol")?.also { pc ->
            pc.setExecutor(cmd)
            pc.tabCompleter = cmd
        }
    }
}
