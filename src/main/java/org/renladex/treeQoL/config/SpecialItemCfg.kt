/*
 * Immutable data class describing one special item, whose material may be null.
 */
package org.renladex.treeQoL.config

import org.bukkit.Material

data class SpecialItemCfg(
    val type: String,
    val material: Material?,
    val displayName: String,
    val id: String
)
