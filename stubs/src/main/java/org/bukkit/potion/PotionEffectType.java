// Stand-in for the Paper API, which no registry here serves: the potion effect types the plug-in uses.
package org.bukkit.potion;

public enum PotionEffectType { MINING_FATIGUE, INVISIBILITY }
