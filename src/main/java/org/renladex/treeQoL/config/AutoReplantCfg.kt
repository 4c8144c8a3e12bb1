/*
 * Immutable holder for replant settings: tick delay, per-Material switches, soil check and sapling
 * consumption.
 */
package org.renladex.treeQoL.config

import org.bukkit.Material

data class AutoReplantCfg(
    val enabled: Boolean,
    val delayTicks: Long,
    val perType: Map<Material, Boolean>,
    val checkSoil: Boolean,
    val consumeSapling: Boolean
)
