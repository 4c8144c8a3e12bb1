/*
 * Immutable data class holding an enabled flag, an amplifier and a duration in ticks.
 */
package org.renladex.treeQoL.config

data class SlowMiningCfg(
    val enabled: Boolean,
    val amplifier: Int,
    val durationTicks: Int
)
