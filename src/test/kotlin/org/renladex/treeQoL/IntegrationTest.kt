/*
 * Checks the optional hooks against plug-ins that start installs by name before loading TreeQoL:
 * which hooks announce themselves, the WorldGuard build check, per-log records for CoreProtect and
 * Jobs, and ItemsAdder and Nexo tool ids. Felling goes through chop, which plants an oak with logs
 * from 0,64,0 to 0,68,0; restarts in the same directory switch a hook off with a config edit.
 */
package org.renladex.treeQoL

import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class IntegrationTest {
    @TempDir
    lateinit var dir: File

    private val chopper = "join Bob;sneak Bob true;give Bob IRON_AXE"

    @Test
    fun `integrations are hooked when installed and enabled in config, and felling works without them`() {
        // Nexo is installed but disabled in config, so four hooks announce themselves in this
        // order, Jobs under the name Jobs Reborn.
        var console = start(dir, "WorldGuard", "CoreProtect", "ItemsAdder", "Nexo", "Jobs",
            edits = mapOf("nexo:\n    enabled: true" to "nexo:\n    enabled: false"))
        val hooked = console.server.output.filter { "integration enabled" in it }
        assertEquals(listOf("WorldGuard", "CoreProtect", "ItemsAdder", "Jobs Reborn").map { "[TreeQoL] $it integration enabled." }, hooked)
        console.run("stop")
        // With nothing installed no integration line appears and felling still works.
        console = start(dir)
        assertTrue(console.server.output.none { "integration" in it })
        console.expect(chopper)
        assertTrue(console.chop())
    }

    @Test
    fun `WorldGuard refuses felling where the player may not build, unless bypassed or the check is off`() {
        var console = start(dir, "WorldGuard")
        // The region covers the tree with only Ann as member, so Bob is refused and Ann fells.
        console.expect("region farm -5 60 -5 5 80 5 Ann;$chopper;join Ann;sneak Ann true;give Ann IRON_AXE")
        assertFalse(console.chop("Bob", "OAK", "[Bob] [TreeQoL] You cannot fell trees here."))
        assertTrue(console.chop("Ann"))
        console.expect("perm Bob treeqol.bypass.worldguard true")
        assertTrue(console.chop())
        console.run("stop")
        // With check-build-flag off the region no longer blocks Bob.
        console = start(dir, "WorldGuard", edits = mapOf("check-build-flag: true" to "check-build-flag: false"))
        console.expect("region farm -5 60 -5 5 80 5 Ann;$chopper")
        assertTrue(console.chop())
    }

    /** Every log felled is one line from [standIn], unless its integration is disabled in config. */
    private fun recordsEveryLog(standIn: String, configKey: String, line: (Int) -> String) {
        var console = start(dir, standIn)
        console.expect(chopper)
        assertTrue(console.chop())
        // One line per log in order of height, 64 to 68, five in all.
        assertEquals((64..68).map(line), console.server.output.filter { it.startsWith("[$standIn]") })
        console.run("stop")
        console = start(dir, standIn, edits = mapOf("$configKey:\n    enabled: true" to "$configKey:\n    enabled: false"))
        console.expect(chopper)
        assertTrue(console.chop())
        assertTrue(console.server.output.none { it.startsWith("[$standIn]") })
    }

    @Test
    fun `CoreProtect logs every log felled as a removal by the player`() {
        recordsEveryLog("CoreProtect", "coreprotect") { y -> "[CoreProtect] removal by Bob at 0,$y,0: OAK_LOG" }
    }

    @Test
    fun `Jobs Reborn counts every log felled as the player's BREAK action`() {
        recordsEveryLog("Jobs", "jobs") { "[Jobs] Bob BREAK OAK_LOG" }
    }

    @Test
    fun `ItemsAdder and Nexo special items match tools by their custom id`() {
        val console = start(dir, "ItemsAdder", "Nexo", edits = mapOf("mode: AXES" to "mode: SPECIAL_ONLY",
            "enabled: false\n      # Entries" to "enabled: true\n      #",
            "items: []" to "items: [{type: ITEMSADDER, id: \"forest:lumber_axe\"}, {type: NEXO, id: woodsplitter}]"))
        // mapOf keeps insertion order, so the results line up Al to Ed. Di's Nexo id equals Al's
        // ItemsAdder id and is refused, so ids count only within their own plug-in; Ed has no
        // custom id.
        val tools = mapOf("Al" to "itemsadder=forest:lumber_axe", "Bo" to "nexo=woodsplitter",
            "Cy" to "itemsadder=forest:other", "Di" to "nexo=forest:lumber_axe", "Ed" to "")
        tools.forEach { (player, id) -> console.expect("join $player;sneak $player true;give $player IRON_AXE $id") }
        assertEquals(listOf(true, true, false, false, false), tools.keys.map { console.chop(it) })
    }
}
