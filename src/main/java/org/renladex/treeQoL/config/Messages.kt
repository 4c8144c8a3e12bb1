package org.renladex.treeQoL.config

import java.io.File
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import net.kyori.adventure.audience.Audience
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.minimessage.MiniMessage
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.entity.Player
import org.renladex.treeQoL.TreeQoL

/**
 * Localization layer.
 *
 * Messages live in `lang/<locale>.yml`. Bundled locales are shipped in the JAR and copied to disk when missing.
 *
 * Player locale is resolved in the following order:
 *   1. `config.forceLocale` when non-empty - forces a locale server-wide
 *   2. player's stored per-player override
 *   3. player's client locale (`player.locale().language`)
 *   4. `config.defaultLocale`
 *
 * Fallback to `en` when a key is missing in the chosen locale.
 */
class Messages(private val plugin: TreeQoL) {
    private val mm = MiniMessage.miniMessage()
    private val langCache: MutableMap<String, YamlConfiguration> = mutableMapOf()
    private lateinit var fallback: YamlConfiguration

    fun load() {
        langCache.clear()
        val langDir = File(plugin.dataFolder, "lang").apply { mkdirs() }
        // Ensure bundled languages exist on disk.
        for (locale in bundledLocales()) {
            val target = File(langDir, "$locale.yml")
            // Passing false never overwrites a file already on disk, so local edits survive.
            if (!target.exists()) plugin.saveResource("lang/$locale.yml", false)
        }
        // Every yml file becomes a locale named after its file. If listing fails, the cache stays
        // empty.
        langDir.listFiles { f -> f.extension == "yml" }?.forEach { file ->
            langCache[file.nameWithoutExtension] = YamlConfiguration.loadConfiguration(file)
        }
        // Uses the on-disk en.yml if present, otherwise the JAR copy, otherwise an empty config.
        fallback = langCache["en"] ?: loadFallbackFromJar()
    }

    private fun bundledLocales(): List<String> = listOf(
        "en", "pl"
    )

    private fun loadFallbackFromJar(): YamlConfiguration {
        val stream = plugin.getResource("lang/en.yml") ?: return YamlConfiguration()
        return YamlConfiguration.loadConfiguration(InputStreamReader(stream, StandardCharsets.UTF_8))
    }

    /** Resolve the effective locale code for a given player (or null for console). */
    fun resolveLocale(player: Player?): String {
        val cfg = plugin.configManager.config
        // Unlike the override and the client language, forceLocale and defaultLocale are not
        // checked against loaded files. An unknown code falls back to en for each key.
        if (cfg.forceLocale.isNotEmpty()) return cfg.forceLocale
        if (player != null) {
            val override = plugin.playerData.getLocale(player)
            if (override.isNotEmpty() && langCache.containsKey(override)) return override
            // Client locale lookup may fail; errors are ignored
            runCatching {
                val clientLang = player.locale().language
                if (clientLang.isNotEmpty() && langCache.containsKey(clientLang)) return clientLang
            }
        }
        return cfg.defaultLocale
    }

    fun availableLocales(): List<String> = langCache.keys.sorted()

    private fun getRaw(player: Player?, key: String): String {
        val loc = resolveLocale(player)
        val section = langCache[loc]
        section?.getString(key)?.let { return it }
        return fallback.getString(key) ?: "<red>Missing message: $key</red>"
    }

    /** Returns a parsed Component, substituting `{placeholder}` keys with replacements. */
    fun get(player: Player?, key: String, vararg replacements: Pair<String, String>): Component {
        val raw = applyReplacements(getRaw(player, key), *replacements)
        return mm.deserialize(raw)
    }

    /** Returns a parsed Component including the `prefix` message. */
    fun getWithPrefix(player: Player?, key: String, vararg replacements: Pair<String, String>): Component {
        val prefix = getRaw(player, "prefix")
        val raw = applyReplacements(getRaw(player, key), *replacements)
        // Prefix and message are parsed as one string, so an unclosed tag in the prefix also
        // styles the message.
        return mm.deserialize(prefix + raw)
    }

    fun send(player: Player, key: String, vararg replacements: Pair<String, String>) {
        player.sendMessage(getWithPrefix(player, key, *replacements))
    }

    fun sendRaw(player: Player, key: String, vararg replacements: Pair<String, String>) {
        player.sendMessage(get(player, key, *replacements))
    }

    fun send(audience: Audience, player: Player?, key: String, vararg replacements: Pair<String, String>) {
        audience.sendMessage(getWithPrefix(player, key, *replacements))
    }

    private fun applyReplacements(raw: String, vararg replacements: Pair<String, String>): String {
        var out = raw
        // Substitution runs on raw MiniMessage text, so tags inside values are parsed as markup,
        // and a value containing a later "{key}" gets replaced too.
        for ((k, v) in replacements) out = out.replace("{$k}", v)
        return out
    }
}
