package org.renladex.treeQoL

import java.io.File
import org.bukkit.Server
import org.junit.jupiter.api.Assertions.assertTrue
import standin.Console

/**
 * Starts the stand-in server in [dir] with the plug-in from the build output, the way its console
 * program does; [edits] change the bundled config.yml first.
 */
fun start(dir: File, vararg standIns: String, folia: Boolean = false, edits: Map<String, String> = emptyMap()): Console {
    if (edits.isNotEmpty()) {
        var config = File("src/main/resources/config.yml").readText()
        edits.forEach { (from, to) -> config = config.replace(from, to).also { check(it != config) { from } } }
        File(dir, "plugins/TreeQoL").mkdirs()
        File(dir, "plugins/TreeQoL/config.yml").writeText(config)
    }
    val server = Server(dir, folia)
    standIns.forEach(server::install)
    server.pluginManager.load(File("target/classes"))
    server.pluginManager.enablePlugins()
    return Console(server)
}

/** Runs console lines split at ";"; each expected text must stand in what they printed. */
fun Console.expect(lines: String, vararg expected: String): List<String> {
    val out = lines.split(";").flatMap { run(it) }
    expected.forEach { e -> assertTrue(out.any { e in it }, "'$lines' should print '$e', printed $out") }
    return out
}

/** A tree of [wood] with [height] logs at 0,64,0 on grass, under a 5x5 leaf canopy four blocks high. */
fun Console.plant(wood: String = "OAK", height: Int = 5) {
    expect("fill -2 63 -2 2 63 2 GRASS_BLOCK;fill -2 ${61 + height} -2 2 ${64 + height} 2 ${wood}_LEAVES;fill 0 64 0 0 ${63 + height} 0 ${wood}_LOG")
}

/** Plants a fresh tree that [player] chops: true when the whole tree fell. */
fun Console.chop(player: String = "Bob", wood: String = "OAK", vararg expected: String): Boolean {
    plant(wood)
    return expect("damage $player 0 64 0;break $player 0 64 0", *expected).any { "Felled 5 logs" in it }
}
