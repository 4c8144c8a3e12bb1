/*
 * Builds an immutable snapshot of the plugin's settings from the plugin's loaded YAML
 * configuration. load reads a few top-level keys, then hands each required section to its own
 * parse function. Each parse function reads its keys with hardcoded fallbacks and nests the
 * results into data objects. A missing required section throws IllegalStateException and aborts
 * the load. Material names go through parseMaterial, so unknown names are dropped instead of
 * failing, and callers must run load before reading config.
 */
package org.renladex.treeQoL.config

import org.bukkit.Material
import org.bukkit.configuration.ConfigurationSection
import org.renladex.treeQoL.TreeQoL

class ConfigManager(private val plugin: TreeQoL) {

    /**
     * Set only by load, so reading it before the first successful load throws
     * UninitializedPropertyAccessException.
     */
    lateinit var config: TreeQoLCfg
        private set

    fun load() {
        val c = plugin.config

        val defaultLocale = c.getString("default-locale", "en")!!
        val forceLocale = c.getString("force-locale", "")!!

        // Only tree-felling and integrations are mandatory at the top level; the locale keys and
        // the cooldown fall back to defaults.
        val treeFelling = c.getConfigurationSection("tree-felling")
            ?: throw IllegalStateException("Missing 'tree-felling' section in config.yml")

        // The command cooldown comes from "commands-config.toggle-cooldown" and is stored as
        // seconds, with 0 when the key is absent.
        val cfg = TreeQoLCfg(
            defaultLocale = defaultLocale,
            forceLocale = forceLocale,
            felling = parseFelling(treeFelling),
            integrations = parseIntegrations(c.getConfigurationSection("integrations")
                ?: throw IllegalStateException("Missing 'integrations' section in config.yml")),
            toggleCooldown = c.getLong("commands-config.toggle-cooldown", 0L)
        )
        // Assigning last means a reload that throws partway through leaves the earlier snapshot in
        // place.
        config = cfg
    }

    /**
     * Every nested section named here is required, while the scalar keys fall back to defaults
     * such as require-shift true and permission treeqol.use.
     */
    private fun parseFelling(s: ConfigurationSection): FellingCfg {
        return FellingCfg(
            enabled = s.getBoolean("enabled", true),
            requireShift = s.getBoolean("require-shift", true),
            permission = s.getString("permission", "treeqol.use")!!,
            tools = parseTools(s.getConfigurationSection("tools")
                ?: throw IllegalStateException("Missing 'tree-felling.tools' section")),
            blocks = parseBlocks(s.getConfigurationSection("blocks")
                ?: throw IllegalStateException("Missing 'tree-felling.blocks' section")),
            size = parseSize(s.getConfigurationSection("size")
                ?: throw IllegalStateException("Missing 'tree-felling.size' section")),
            effects = parseEffects(s.getConfigurationSection("effects")
                ?: throw IllegalStateException("Missing 'tree-felling.effects' section")),
            animation = parseAnimation(s.getConfigurationSection("animation")
                ?: throw IllegalStateException("Missing 'tree-felling.animation' section")),
            autoReplant = parseAutoReplant(s.getConfigurationSection("auto-replant")
                ?: throw IllegalStateException("Missing 'tree-felling.auto-replant' section")),
            fastLeafDecay = parseFastLeafDecay(s.getConfigurationSection("fast-leaf-decay")
                ?: throw IllegalStateException("Missing 'tree-felling.fast-leaf-decay' section"))
        )
    }

    private fun parseTools(s: ConfigurationSection): ToolsCfg {
        // Names are matched case-insensitively, so golden_axe becomes GOLDEN_AXE, and names that
        // are not materials are dropped.
        val disabled = s.getStringList("disabled-axe-types")
            .mapNotNull { parseMaterial(it) }.toSet()

        val special = buildList {
            // A missing list yields no special items, and list entries that are not maps are
            // skipped.
            val rawItems = s.getList("special-items.items") ?: emptyList<Any>()
            for (raw in rawItems) {
                if (raw is Map<*, *>) {
                    // An entry without type is skipped entirely; the type is uppercased, so
                    // material and MATERIAL give the same value.
                    val type = raw["type"]?.toString()?.uppercase() ?: continue
                    // material stays null both when the key is absent and when the name is
                    // unknown, so later code cannot tell the two apart.
                    val material = raw["material"]?.let { parseMaterial(it.toString()) }
                    // A missing display-name or id becomes an empty string rather than null.
                    val displayName = raw["display-name"]?.toString() ?: ""
                    val id = raw["id"]?.toString() ?: ""
                    add(SpecialItemCfg(type, material, displayName, id))
                }
            }
        }

        return ToolsCfg(
            mode = s.getString("mode", "AXES")!!.uppercase(),
            disabledAxeTypes = disabled,
            specialItemsEnabled = s.getBoolean("special-items.enabled", false),
            specialItems = special,
        )
    }

    private fun parseBlocks(s: ConfigurationSection): BlocksCfg {
        // Both sets are parsed the same way, and nothing here checks whether they overlap or are
        // empty.
        return BlocksCfg(
            disabledLogTypes = s.getStringList("disabled-log-types")
                .mapNotNull { parseMaterial(it) }.toSet(),
            allowedLogTypes = s.getStringList("allowed-log-types")
                .mapNotNull { parseMaterial(it) }.toSet()
        )
    }

    private fun parseSize(s: ConfigurationSection): SizeCfg {
        // Values are stored as read, with no clamping and no cross-check between them.
        return SizeCfg(
            minLogs = s.getInt("min-logs", 3),
            maxLogs = s.getInt("max-logs", 200),
            maxHorizontalSpread = s.getInt("max-horizontal-spread", 5),
            leafValidationLayers = s.getInt("leaf-validation-layers", 3),
            minLeafPercentage = s.getInt("min-leaf-percentage", 20),
        )
    }

    private fun parseEffects(s: ConfigurationSection): EffectsCfg {
        // Unlike the flat sections, effects requires both sub-sections and throws if either is
        // absent.
        val sm = s.getConfigurationSection("slow-mining")
            ?: throw IllegalStateException("Missing 'effects.slow-mining' section")
        val hl = s.getConfigurationSection("highlight-blocks")
            ?: throw IllegalStateException("Missing 'effects.highlight-blocks' section")

        return EffectsCfg(
            slowMining = SlowMiningCfg(
                enabled = sm.getBoolean("enabled", true),
                amplifier = sm.getInt("amplifier", 0),
                durationTicks = sm.getInt("duration-ticks", 40),
            ),
            highlight = HighlightCfg(
                enabled = hl.getBoolean("enabled", true),
                durationTicks = hl.getLong("duration-ticks", 20L),
                color = hl.getString("color", "WHITE")!!
            )
        )
    }

    private fun parseAnimation(s: ConfigurationSection): AnimationCfg {
        return AnimationCfg(
            enabled = s.getBoolean("enabled", false),
            direction = s.getString("direction", "TOP_DOWN")!!.uppercase(),
            delayPerLayerTicks = s.getLong("delay-per-layer-ticks", 2L),
            particles = s.getBoolean("particles", true),
            sounds = s.getBoolean("sounds", true),
        )
    }

    private fun parseAutoReplant(s: ConfigurationSection): AutoReplantCfg {
        return AutoReplantCfg(
            enabled = s.getBoolean("enabled", false),
            delayTicks = s.getLong("delay-ticks", 5L),
            perType = parsePerTypeBool(s.getConfigurationSection("per-type")),
            checkSoil = s.getBoolean("check-soil", true),
            consumeSapling = s.getBoolean("consume-sapling", false),
        )
    }

    private fun parseFastLeafDecay(s: ConfigurationSection): FastLeafDecayCfg {
        return FastLeafDecayCfg(
            enabled = s.getBoolean("enabled", true),
            delayPerWaveTicks = s.getLong("delay-per-wave-ticks", 2L),
            maxPerWave = s.getInt("max-per-wave", 20),
            perType = parsePerTypeBool(s.getConfigurationSection("per-type")),
        )
    }

    private fun parseIntegrations(s: ConfigurationSection): IntegrationsCfg {
        return IntegrationsCfg(
            worldGuardEnabled = s.getBoolean("worldguard.enabled", true),
            worldGuardCheckBuild = s.getBoolean("worldguard.check-build-flag", true),
            coreProtectEnabled = s.getBoolean("coreprotect.enabled", true),
            coreProtectLabel = s.getString("coreprotect.action-label", "#treeqol")!!,
            itemsAdderEnabled = s.getBoolean("itemsadder.enabled", true),
            nexoEnabled = s.getBoolean("nexo.enabled", true),
            jobsEnabled = s.getBoolean("jobs.enabled", true),
        )
    }

    /**
     * Each key becomes a Material, so oak_sapling: false gives OAK_SAPLING to false. An
     * unrecognised key is dropped, and a value that is not a boolean reads as true. Two keys
     * naming the same material keep only one value.
     */
    private fun parsePerTypeBool(s: ConfigurationSection?): Map<Material, Boolean> {
        if (s == null) return emptyMap()
        return s.getKeys(false).mapNotNull { key ->
            val mat = parseMaterial(key) ?: return@mapNotNull null
            mat to s.getBoolean(key, true)
        }.toMap()
    }

    /**
     * An unknown name makes Material.valueOf throw IllegalArgumentException, which becomes null
     * for callers to filter out.
     */
    private fun parseMaterial(name: String): Material? =
        try { Material.valueOf(name.uppercase()) } catch (e: IllegalArgumentException) { null }
}
