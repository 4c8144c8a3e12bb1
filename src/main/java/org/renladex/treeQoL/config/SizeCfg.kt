/*
 * Immutable data class grouping five integer settings, compared and copied by value.
 */
package org.renladex.treeQoL.config

data class SizeCfg(
    val minLogs: Int,
    val maxLogs: Int,
    val maxHorizontalSpread: Int,
    val leafValidationLayers: Int,
    val minLeafPercentage: Int
)
