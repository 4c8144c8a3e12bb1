/*
 * Immutable root data class that nests FellingCfg and IntegrationsCfg beside two locale strings
 * and a Long cooldown.
 */
package org.renladex.treeQoL.config

data class TreeQoLCfg(
    val defaultLocale: String,
    val forceLocale: String,
    val felling: FellingCfg,
    val integrations: IntegrationsCfg,
    val toggleCooldown: Long
)
