/*
 * Immutable holder for animation settings: on-off switch, direction, per-layer tick delay,
 * particles and sounds.
 */
package org.renladex.treeQoL.config

data class AnimationCfg(
    val enabled: Boolean,
    val direction: String,
    val delayPerLayerTicks: Long,
    val particles: Boolean,
    val sounds: Boolean
)
