/*
 * Runs the plugin's subcommands and their tab completion: onCommand picks a handler from the
 * lowercased first argument, and onTabComplete offers the same subcommand names or, after lang,
 * the available locales plus reset. Handlers check a permission before acting, read and write
 * per-player state through plugin.playerData, and reply through plugin.messages keys. When the
 * sender is a Player it is passed along; otherwise null goes in its place.
 */
package org.renladex.treeQoL.command

import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.command.TabCompleter
import org.bukkit.entity.Player
import org.renladex.treeQoL.TreeQoL

class TreeQoLCommand(private val plugin: TreeQoL) : CommandExecutor, TabCompleter {

    /**
     * Every branch returns true, so Bukkit never falls back to printing the command's usage text.
     * Calling with no arguments yields the empty string and so shows help.
     */
    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {
        val sub = args.getOrNull(0)?.lowercase() ?: ""
        when (sub) {
            "", "help" -> { sendHelp(sender); return true }
            "toggle"   -> { handleToggle(sender); return true }
            "lang"     -> { handleLang(sender, args); return true }
            "reload"   -> { handleReload(sender); return true }
            "info"     -> { handleInfo(sender); return true }
            else       -> { plugin.messages.send(sender, sender as? Player, "command.unknown-subcommand"); return true }
        }
    }

    /**
     * The cooldown is only checked and set when the configured value is above zero, so a value of
     * 0 turns the feature off entirely. The state is flipped first, then the cooldown is started,
     * and only then is playerData.save called, so a refused toggle changes nothing.
     */
    private fun handleToggle(sender: CommandSender) {
        val player = sender as? Player
            ?: run { sender.sendMessage("Only players can toggle."); return }
        if (!player.hasPermission("treeqol.toggle")) {
            plugin.messages.send(sender, player, "command.no-permission"); return
        }
        val cooldown = plugin.configManager.config.toggleCooldown
        if (cooldown > 0 && plugin.playerData.isOnCooldown(player)) {
            plugin.messages.send(player, "command.toggle.on-cooldown",
                "time" to plugin.playerData.getRemainingCooldown(player).toString()); return
        }
        val newState = !plugin.playerData.isEnabled(player)
        plugin.playerData.setEnabled(player, newState)
        if (cooldown > 0) plugin.playerData.setCooldown(player, cooldown)
        plugin.playerData.save(player)
        plugin.messages.send(player, if (newState) "command.toggle.enabled" else "command.toggle.disabled")
    }

    private fun handleReload(sender: CommandSender) {
        if (!sender.hasPermission("treeqol.reload")) {
            plugin.messages.send(sender, sender as? Player, "command.no-permission"); return
        }
        // Any exception from plugin.reload is caught and logged as severe, so the sender gets
        // command.reload-fail instead of the error reaching the command dispatcher.
        try {
            plugin.reload()
            plugin.messages.send(sender, sender as? Player, "command.reload-success")
        } catch (e: Exception) {
            plugin.logger.severe("Reload failed: ${e.message}")
            plugin.messages.send(sender, sender as? Player, "command.reload-fail")
        }
    }

    private fun handleLang(sender: CommandSender, args: Array<out String>) {
        val player = sender as? Player
            ?: run { sender.sendMessage("Only players can set a language."); return }
        if (!player.hasPermission("treeqol.lang")) {
            plugin.messages.send(player, "command.no-permission"); return
        }
        if (args.size < 2) { plugin.messages.send(player, "command.lang.usage"); return }
        // Lowercasing makes matching case-insensitive: "/treeqol lang EN_us" is checked as
        // "en_us". Because reset is tested before the available list, a locale literally named
        // reset can never be chosen.
        val locale = args[1].lowercase()
        // "reset" clears the personal locale override
        if (locale == "reset") {
            plugin.playerData.setLocale(player, "")
            plugin.messages.send(player, "command.lang.reset")
            return
        }
        val available = plugin.messages.availableLocales()
        if (locale !in available) {
            plugin.messages.send(player, "command.lang.not-found",
                "locale" to locale, "available" to available.joinToString(", ")); return
        }
        plugin.playerData.setLocale(player, locale)
        plugin.messages.send(player, "command.lang.set", "locale" to locale)
    }

    private fun handleInfo(sender: CommandSender) {
        plugin.messages.send(sender, sender as? Player, "command.info", "version" to plugin.pluginMeta.version)
    }

    /**
     * Sends five separate lines, header first, each resolved with messages.get for the player or
     * null.
     */
    private fun sendHelp(sender: CommandSender) {
        val keys = listOf(
            "command.help.header", "command.help.toggle", "command.help.lang",
            "command.help.reload", "command.help.info"
        )
        val player = sender as? Player
        keys.forEach { sender.sendMessage(plugin.messages.get(player, it)) }
    }

    /**
     * For example, "/treeqol re" suggests only reload, and "/treeqol LANG e" filters the locales
     * plus reset by the prefix "e". A third or later argument gets no suggestions.
     */
    override fun onTabComplete(sender: CommandSender, command: Command, label: String, args: Array<out String>): List<String> {
        val sub = args.getOrNull(0)?.lowercase() ?: ""
        return when {
            args.size == 1 -> listOf("toggle", "reload", "lang", "info", "help").filter { it.startsWith(sub) }
            args.size == 2 && args[0].equals("lang", true) ->
                (plugin.messages.availableLocales() + "reset").filter { it.startsWith(args[1].lowercase()) }
            else -> emptyList()
        }
    }
}
