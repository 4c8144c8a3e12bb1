/*
 * Immutable felling settings: two Boolean flags, a permission string and seven nested config
 * objects.
 */
package org.renladex.treeQoL.config

data class FellingCfg(
    val enabled: Boolean, val requireShift: Boolean, val permission: String,
    val tools: ToolsCfg, val blocks: BlocksCfg, val size: SizeCfg,
    val effects: EffectsCfg, val animation: AnimationCfg,
    val autoReplant: AutoReplantCfg, val fastLeafDecay: FastLeafDecayCfg
)
