/*
 * Immutable integration settings: five Boolean enable flags, one extra Boolean check flag and one
 * String label.
 */
package org.renladex.treeQoL.config

data class IntegrationsCfg(
    val worldGuardEnabled: Boolean, val worldGuardCheckBuild: Boolean,
    val coreProtectEnabled: Boolean, val coreProtectLabel: String,
    val itemsAdderEnabled: Boolean,
    val nexoEnabled: Boolean,
    val jobsEnabled: Boolean
)
