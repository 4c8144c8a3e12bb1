/*
 * Holds fast leaf decay settings and per-material toggles, filled by ConfigManager.
 */
package org.renladex.treeQoL.config

import org.bukkit.Material

data class FastLeafDecayCfg(
    val enabled: Boolean,
    val delayPerWaveTicks: Long,
    val maxPerWave: Int,
    val perType: Map<Material, Boolean>,
)
