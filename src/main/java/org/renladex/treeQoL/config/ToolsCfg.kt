/*
 * Immutable data class bundling a mode string, a set of disabled axe materials and a list of
 * special items.
 */
package org.renladex.treeQoL.config

import org.bukkit.Material

data class ToolsCfg(
    val mode: String,
    val disabledAxeTypes: Set<Material>,
    val specialItemsEnabled: Boolean,
    val specialItems: List<SpecialItemCfg>
)
