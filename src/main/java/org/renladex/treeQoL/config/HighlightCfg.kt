/*
 * Immutable highlight settings: an on/off flag, a Long tick duration and a color string.
 */
package org.renladex.treeQoL.config

data class HighlightCfg(val enabled: Boolean, val durationTicks: Long, val color: String)
