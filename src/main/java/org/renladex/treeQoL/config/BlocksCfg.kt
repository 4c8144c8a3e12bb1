/*
 * Immutable pair of Material sets, one for allowed log types and one for disabled log types.
 */
package org.renladex.treeQoL.config

import org.bukkit.Material

data class BlocksCfg(
    val allowedLogTypes: Set<Material>,
    val disabledLogTypes: Set<Material>
)
