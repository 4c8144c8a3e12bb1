package org.renladex.treeQoL

import java.io.File
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class FellingTest {
    @TempDir
    lateinit var dir: File

    @Test
    fun `on Folia every task runs through the region, entity and async schedulers`() {
        val console = start(dir, folia = true)
        assertTrue("[TreeQoL] TreeQoL v1.0.0 enabled on Folia (MC 1.21+)" in console.server.output)
        console.plantOak()
        console.expect("join Bob;sneak Bob true;give Bob IRON_AXE;damage Bob 0 64 0;tick;inspect Bob", "effect: MINING_FATIGUE")
        console.expect("break Bob 0 64 0;tick", "[Bob] [TreeQoL] Felled 5 logs.")
        console.expect("tick 40;count -3 60 -3 3 72 3;entities", "count: {GRASS_BLOCK=25}", "entities: none")
        console.expect("as Bob treeqol toggle", "[Bob] [TreeQoL] Tree felling disabled.")
        assertTrue(File(dir, "plugins/TreeQoL/playerdata").list()!!.size == 1)
        assertTrue(console.server.output.none { it.startsWith("[Server]") }, console.server.output.toString())
    }
}
