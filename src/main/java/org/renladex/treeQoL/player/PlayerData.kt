/*
 * Per-player settings: the felling toggle, a locale override and the time the toggle cooldown
 * ends, in epoch milliseconds.
 */
package org.renladex.treeQoL.player

data class PlayerData(
    var fellingEnabled: Boolean = true,
    var localeOverride: String = "",
    var toggleCooldownUntil: Long = 0L
)
