/*
 * Groups the slow-mining and highlight settings that ConfigManager parses.
 */
package org.renladex.treeQoL.config

data class EffectsCfg(
    val slowMining: SlowMiningCfg,
    val highlight: HighlightCfg,
)
