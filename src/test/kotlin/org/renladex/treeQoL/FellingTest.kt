/*
 * Fells trees built by plant, a 5-log oak column at 0,64,0 under a leaf canopy on grass, and
 * checks blocks, drops, markers, effects, inventory and messages through console lines. chop
 * returns true only when "Felled 5 logs" is printed, so false covers every refusal as well as a
 * partial fell. Tests advance time with tick lines, which is how highlight, decay, animation and
 * replant delays are measured. Each restart here passes edits, and start rebuilds config.yml from
 * the bundled file, so earlier edits never carry over.
 */
package org.renladex.treeQoL

import java.io.File
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class FellingTest {
    @TempDir
    lateinit var dir: File

    /**
     * Bob sneaks with a diamond axe and two oak saplings, which the replant test uses up one at a
     * time.
     */
    private val chopper = "join Bob;sneak Bob true;give Bob DIAMOND_AXE;give Bob OAK_SAPLING 2"
    /**
     * Damaging first starts the highlight; breaking the bottom log then triggers the fell.
     */
    private val chop = "damage Bob 0 64 0;break Bob 0 64 0"
    /**
     * Covers a default canopy: 5x5 columns from y 66 to 69 make 100 blocks, minus 3 taken by logs
     * at 66 to 68, giving the 97 leaves seen untouched below.
     */
    private val canopy = "count -2 66 -2 2 69 2"
    /**
     * Used as edits; the text after each enabled: false picks that one switch out of several in
     * config.yml.
     */
    private val animation = "enabled: false\n    # TOP_DOWN" to "enabled: true\n    # TOP_DOWN"
    private val replant = "enabled: false\n    delay-ticks" to "enabled: true\n    delay-ticks"

    @Test
    fun `a sneaking player with an axe fells the whole tree, highlighted and slowed while chopping`() {
        val console = start(dir)
        console.plant()
        // Damage alone marks each of the 5 logs with a glowing invisible shulker and gives 40
        // ticks of mining fatigue.
        console.expect("$chopper;damage Bob 0 64 0;entities;tick;inspect Bob",
            "entities: {SHULKER glowing invisible=5}", "effect: MINING_FATIGUE amplifier 0, 40 ticks left")
        // One tick plus 39 uses up the 40, and the markers are gone.
        console.expect("tick 39;entities", "entities: none")
        // Breaking drops the 5 logs, costs the axe one durability per log, clears the effect and
        // empties the column.
        console.expect("$chop;tick;entities;inspect Bob;count 0 64 0 0 68 0", "[Bob] [TreeQoL] Felled 5 logs.",
            "entities: none", "dropped items: {OAK_LOG=5}", "hand: DIAMOND_AXE x1 damage 5", "effects: none", "count: nothing")
        // A golden axe has 32 durability, so at damage 30 it cannot take 5 more: it breaks with a
        // sound and the hand is empty, yet the whole tree still falls.
        console.expect("join Al;sneak Al true;give Al GOLDEN_AXE damage=30")
        assertTrue(console.chop("Al", "OAK", "sound ENTITY_ITEM_BREAK"))
        console.expect("inspect Al", "hand: empty")
    }

    @Test
    fun `felling rules of switch, player, tool and log type`() {
        var console = start(dir, edits = mapOf("disabled-axe-types: []" to "disabled-axe-types: [GOLDEN_AXE]",
            "disabled-log-types: []" to "disabled-log-types: [BIRCH_LOG]"))
        // Each step here removes one condition in turn: sneaking, the treeqol.use permission, then
        // the personal toggle.
        console.expect("$chopper;sneak Bob false")
        assertFalse(console.chop())
        console.expect("sneak Bob true;perm Bob treeqol.use false")
        assertFalse(console.chop())
        console.expect("perm Bob treeqol.use true;as Bob treeqol toggle")
        assertFalse(console.chop())
        console.expect("as Bob treeqol toggle")
        console.expect("join Al;sneak Al true;give Al STICK;join Cy;sneak Cy true;give Cy GOLDEN_AXE;join Di;sneak Di true;give Di IRON_AXE")
        // In AXES mode a stick is refused, the golden axe and birch logs are disabled, while an
        // iron axe on oak fells.
        assertFalse(console.chop("Al"))
        assertFalse(console.chop("Cy"))
        assertFalse(console.chop("Di", "BIRCH"))
        assertTrue(console.chop("Di"))
        console.run("stop")

        // ANY mode lets a stick fell, but only birch is allowed now.
        console = start(dir, edits = mapOf("mode: AXES" to "mode: ANY", "allowed-log-types: []" to "allowed-log-types: [BIRCH_LOG]"))
        console.expect("join Bob;sneak Bob true;give Bob STICK")
        assertFalse(console.chop())
        assertTrue(console.chop("Bob", "BIRCH"))
        console.run("stop")

        console = start(dir, edits = mapOf("mode: AXES" to "mode: SPECIAL_ONLY", "enabled: false\n      # Entries" to "enabled: true\n      #",
            "items: []" to "items: [{type: VANILLA, material: DIAMOND_AXE, display-name: Lumber Axe}]"))
        // Only Bob's axe matches both material and name; Al's has no name and Cy's name is on an
        // iron axe.
        console.expect("join Bob;sneak Bob true;give Bob DIAMOND_AXE name=Lumber_Axe;join Al;sneak Al true;give Al DIAMOND_AXE")
        console.expect("join Cy;sneak Cy true;give Cy IRON_AXE name=Lumber_Axe")
        assertTrue(console.chop())
        assertFalse(console.chop("Al"))
        assertFalse(console.chop("Cy"))
        console.run("stop")

        console = start(dir, edits = mapOf("  enabled: true\n  require-shift" to "  enabled: false\n  require-shift"))
        console.expect(chopper)
        assertFalse(console.chop())
    }

    @Test
    fun `trees too small, too large or not a tree break as vanilla, and the break says why`() {
        val console = start(dir, edits = mapOf("max-logs: 200" to "max-logs: 8"))
        // Nine logs exceed max-logs 8, so only the broken log goes, as in vanilla, and 8 remain.
        console.plant(height = 9)
        console.expect("$chopper;$chop;count 0 64 0 0 72 0", "[Bob] [TreeQoL] This tree is too large (at most 8 logs).", "count: {OAK_LOG=8}")
        // A leafless two-log stump: damaging it sends Bob nothing, and breaking it reports too
        // small and leaves one log.
        val damage = console.expect("fill 5 64 0 5 65 0 OAK_LOG;damage Bob 5 64 0")
        assertTrue(damage.none { it.startsWith("[Bob]") }, damage.toString())
        console.expect("break Bob 5 64 0;count 5 64 0 5 65 0", "[Bob] [TreeQoL] This tree is too small", "count: {OAK_LOG=1}")
        console.expect("fill -3 80 0 3 80 0 OAK_LOG;break Bob 0 80 0", "[Bob] [TreeQoL] This does not look like a tree.")
        // A leafless five-log column is rejected too and loses just the broken log.
        console.expect("fill 10 64 0 10 68 0 OAK_LOG;break Bob 10 64 0;count 10 64 0 10 68 0", "does not look like a tree", "count: {OAK_LOG=4}")
    }

    @Test
    fun `natural leaves decay in waves after a fell, persistent ones stay, per type`() {
        var console = start(dir)
        console.plant()
        // One canopy block becomes persistent. After the fell up to 20 natural leaves go per wave:
        // 97 to 77, then 57, until only the persistent block is left.
        console.expect("fill 2 69 2 2 69 2 OAK_LEAVES persistent;$chopper;$chop;tick;$canopy", "count: {OAK_LEAVES=77}")
        console.expect("tick 2;$canopy", "count: {OAK_LEAVES=57}")
        console.expect("tick 6;$canopy", "count: {OAK_LEAVES=1}")
        console.run("stop")

        // With decay off for OAK_LOG all 97 leaves remain after 20 ticks.
        console = start(dir, edits = mapOf("max-per-wave: 20\n    per-type: {}" to "max-per-wave: 20\n    per-type: {OAK_LOG: false}"))
        console.plant()
        console.expect("$chopper;$chop;tick 20;$canopy", "Felled 5 logs", "count: {OAK_LEAVES=97}")
    }

    @Test
    fun `with animation the tree breaks layer by layer, then the done message, tool damage and replant follow`() {
        var console = start(dir, edits = mapOf(animation, replant))
        console.plant()
        val first = console.expect("$chopper;$chop;tick;$canopy", "OAK_LEAVES=72}", "particle BLOCK x12 of OAK_LEAVES")
        assertTrue(first.none { "Felled" in it })
        // After ten ticks only the bottom log stands and the axe is still undamaged.
        console.expect("tick 9;count 0 64 0 0 69 0;inspect Bob", "count: {OAK_LOG=1}", "hand: DIAMOND_AXE x1 damage 0")
        // The last log goes on the next tick; only then come the message and the 5 points of
        // damage.
        console.expect("tick;inspect Bob", "sound BLOCK_WOOD_BREAK at 0.0,64.0,0.0", "Felled 5 logs", "damage 5")
        console.expect("tick 5;count 0 64 0 0 64 0", "count: {OAK_SAPLING=1}")
        console.run("stop")

        console = start(dir, edits = mapOf(animation, "direction: TOP_DOWN" to "direction: BOTTOM_UP",
            "particles: true" to "particles: false", "sounds: true" to "sounds: false"))
        console.plant()
        // BOTTOM_UP takes the bottom log first, leaving 4; with particles and sounds off no such
        // lines are printed.
        val out = console.expect("$chopper;$chop;tick;count 0 64 0 0 68 0;tick 10", "count: {OAK_LOG=4}", "Felled 5 logs")
        assertTrue(out.none { it.startsWith("particle") || it.startsWith("sound") }, out.toString())
    }

    @Test
    fun `auto-replant plants on good soil in an empty spot, taking a sapling or saying none is held`() {
        var console = start(dir, edits = mapOf(replant, "consume-sapling: false" to "consume-sapling: true"))
        console.expect(chopper)
        assertTrue(console.chop())
        // Nothing at 4 ticks; the fifth replants and slot 1 drops from 2 saplings to 1.
        console.expect("tick 4;count 0 64 0 0 64 0", "count: nothing")
        console.expect("tick;count 0 64 0 0 64 0;inspect Bob", "[Bob] [TreeQoL] A sapling was replanted.",
            "count: {OAK_SAPLING=1}", "slot 1: OAK_SAPLING x1")
        assertTrue(console.chop())
        assertTrue(console.expect("tick 5;inspect Bob", "replanted").none { "slot 1" in it })
        assertTrue(console.chop())
        // With no sapling left nothing is planted and Bob is told why.
        console.expect("tick 5;count 0 64 0 0 64 0", "you hold none", "count: nothing")
        console.plant()
        console.expect("fill 0 63 0 0 63 0 STONE;$chop;tick 5", "the soil is not right")
        assertTrue(console.chop())
        // chop restores the grass; dirt placed in the spot before the fifth tick blocks the
        // replant without a message. An empty expected text matches any line.
        assertTrue(console.expect("fill 0 64 0 0 64 0 DIRT;tick 5", "").none { it.startsWith("[Bob]") })
        console.run("stop")

        console = start(dir, edits = mapOf(replant, "OAK_LOG: false\n    per-type: {}" to "OAK_LOG: false\n    per-type: {OAK_LOG: false}"))
        console.expect(chopper)
        assertTrue(console.chop())
        console.expect("tick 5;count 0 64 0 0 64 0", "count: nothing")
    }

    @Test
    fun `on Folia every task runs through the region, entity and async schedulers`() {
        val console = start(dir, folia = true)
        assertTrue("[TreeQoL] TreeQoL v1.0.0 enabled on Folia (MC 1.21+)" in console.server.output)
        console.plant()
        console.expect("$chopper;damage Bob 0 64 0;tick;inspect Bob", "effect: MINING_FATIGUE")
        console.expect("break Bob 0 64 0;tick 40;$canopy;entities", "[Bob] [TreeQoL] Felled 5 logs.", "count: nothing", "entities: none")
        console.expect("as Bob treeqol toggle", "[Bob] [TreeQoL] Tree felling disabled.")
        assertTrue(File(dir, "plugins/TreeQoL/playerdata").list()!!.size == 1)
        // Nothing may be printed with a [Server] prefix during the Folia run.
        assertTrue(console.server.output.none { it.startsWith("[Server]") }, console.server.output.toString())
    }
}
