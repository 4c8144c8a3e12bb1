/*
 * Reads the server's Minecraft version once and detects Folia by checking whether one of its
 * classes loads.
 */
package org.renladex.treeQoL.util

import org.bukkit.Bukkit

object VersionUtil {

    val mcVersion: IntArray by lazy {
        val raw = Bukkit.getBukkitVersion()
        // Text before the first hyphen is split on dots. Missing or non-numeric parts fall back to
        // 1, 17 and 0.
        val mc = raw.split("-")[0]
        val parts = mc.split(".")
        intArrayOf(
            parts.getOrNull(0)?.toIntOrNull() ?: 1,
            parts.getOrNull(1)?.toIntOrNull() ?: 17,
            parts.getOrNull(2)?.toIntOrNull() ?: 0
        )
    }

    val isFolia: Boolean by lazy {
        try {
            Class.forName("io.papermc.paper.threadedregions.RegionizedServer")
            true
        } catch (_: ClassNotFoundException) {
            false
        }
    }

    /**
     * The major number is ignored. With version 1.17.0, isAtLeast(16, 5) is true because minor 17
     * is greater than 16.
     */
    fun isAtLeast(minor: Int, patch: Int = 0): Boolean {
        if (mcVersion[1] != minor) return mcVersion[1] > minor
        return mcVersion[2] >= patch
    }
}
