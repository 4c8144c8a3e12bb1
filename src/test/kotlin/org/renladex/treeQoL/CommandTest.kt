/*
 * Drives the plug-in through console lines and checks what it prints and writes under
 * plugins/TreeQoL. Each test calls start, which loads the built plug-in into a new server in the
 * JUnit temporary directory, optionally after text edits to the bundled config.yml. expect then
 * runs semicolon-separated lines and asserts that each expected fragment appears in some printed
 * line. Tests that call start again after stop reuse the same directory, which is how saved
 * toggles and languages are shown to survive a restart.
 */
package org.renladex.treeQoL

import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class CommandTest {
    /**
     * JUnit injects a new empty directory per test, so config, language files and playerdata never
     * leak between tests.
     */
    @TempDir
    lateinit var dir: File

    /**
     * Fails the test unless playerdata exists and holds exactly one file; both callers read it
     * while Bob is the only player who has saved.
     */
    private fun onlyPlayerData() = File(dir, "plugins/TreeQoL/playerdata").listFiles()!!.single().readText()

    @Test
    fun `enables from the build output, writes its files and answers info, saves on stop`() {
        val console = start(dir)
        val out = console.server.output
        // Paper is named because start ran without folia; the whole output serves as the failure
        // message.
        assertTrue("[TreeQoL] TreeQoL v1.0.0 enabled on Paper (MC 1.21+)" in out, out.toString())
        listOf("config.yml", "lang/en.yml", "lang/pl.yml").forEach { assertTrue(File(dir, "plugins/TreeQoL/$it").isFile, it) }
        console.expect("treeqol info", "[console] [TreeQoL] TreeQoL version 1.0.0")
        // Stop disables the plug-in, and the override set just before must then be in Bob's file.
        console.expect("join Bob;as Bob treeqol lang pl;stop", "[TreeQoL] TreeQoL disabled.")
        assertTrue("language-override: pl" in onlyPlayerData())
    }

    @Test
    fun `help from the console and from a player`() {
        val console = start(dir)
        // expect returns every printed line, so the count pins the console help at five lines.
        assertEquals(5, console.expect("treeqol", "[console] TreeQoL commands:", "/treeqol reload").size)
        console.expect("join Bob;as Bob treeqol help", "[Bob] TreeQoL commands:", "[Bob] /treeqol info - plug-in information")
    }

    @Test
    fun `toggle needs its permission, waits out the cooldown, refuses the console and saves at once`() {
        // Raising the cooldown from 0 to 5 is what makes the third toggle below refuse.
        val console = start(dir, edits = mapOf("toggle-cooldown: 0" to "toggle-cooldown: 5"))
        console.expect("treeqol toggle", "[console] Only players can toggle.")
        console.expect("join Bob;as Bob treeqol toggle", "[Bob] [TreeQoL] Tree felling disabled.")
        // Read before any quit or stop, so the toggle must be saved immediately.
        assertTrue("felling-enabled: false" in onlyPlayerData())
        // Sent straight after the first toggle, so it falls inside the 5 second cooldown.
        console.expect("as Bob treeqol toggle", "Wait 5 s before toggling again.")
        console.expect("join Ann;perm Ann treeqol.toggle false;as Ann treeqol toggle", "[Ann] [TreeQoL] You do not have permission.")
    }

    @Test
    fun `lang sets, resets, shows its usage and lists the codes for an unknown one`() {
        val console = start(dir)
        // Upper-case PL is accepted, and the confirmation already comes in Polish.
        console.expect("join Bob;as Bob treeqol lang PL", "[Bob] [TreeQoL] Ustawiono język pl.")
        console.expect("as Bob treeqol lang", "Użycie: /treeqol lang [kod|reset]")
        console.expect("as Bob treeqol lang xx", "Nieznany język xx. Dostępne: en, pl")
        // The reply is in English, the default locale, so the reset applies before the message is
        // chosen.
        console.expect("as Bob treeqol lang reset", "Language reset to the default.")
    }

    @Test
    fun `reload needs its permission and keeps the old settings when a section is missing`() {
        val console = start(dir, edits = mapOf("toggle-cooldown: 0" to "toggle-cooldown: 5"))
        console.expect("join Bob;as Bob treeqol reload", "You do not have permission.")
        console.expect("op Bob;as Bob treeqol reload", "[Bob] [TreeQoL] Configuration reloaded.")
        val config = File(dir, "plugins/TreeQoL/config.yml")
        // Sets the cooldown back to 0 and drops everything from integrations: on; since the reload
        // fails, the last line still meets the 5 second wait, which a successful reload would have
        // removed.
        config.writeText(config.readText().replace("toggle-cooldown: 5", "toggle-cooldown: 0").substringBefore("integrations:"))
        console.expect("treeqol reload", "[console] [TreeQoL] Reload failed", "Missing 'integrations' section")
        console.expect("as Bob treeqol toggle;as Bob treeqol toggle", "Wait 5 s")
    }

    @Test
    fun `info tells the version, and an unknown subcommand says so`() {
        start(dir).expect("join Bob;as Bob treeqol info;treeqol chop", "[Bob] [TreeQoL] TreeQoL version 1.0.0",
            "[console] [TreeQoL] Unknown subcommand. Try /treeqol help.")
    }

    @Test
    fun `tab completes subcommands and lang codes`() {
        val console = start(dir)
        // The trailing space asks for the first argument, so all five subcommands are offered.
        console.expect("tab console treeqol ", "completions: toggle, reload, lang, info, help")
        console.expect("join Bob;tab Bob treeqol lang ", "completions: en, pl, reset")
        // The subcommand matches regardless of case, and the codes are filtered by the prefix r.
        console.expect("tab Bob treeqol LANG r", "completions: reset")
    }

    @Test
    fun `player data survives quit, join and a restart`() {
        var console = start(dir)
        console.expect("join Bob;as Bob treeqol toggle;as Bob treeqol lang pl;quit Bob;join Bob;as Bob treeqol info", "[Bob] [TreeQoL] TreeQoL w wersji")
        console.run("stop")
        // Same directory: the toggle turns felling back on and answers in Polish, so both the
        // disabled state and the language survived the restart.
        console = start(dir)
        console.expect("join Bob;as Bob treeqol toggle", "[Bob] [TreeQoL] Ścinanie drzew włączone.")
    }

    @Test
    fun `language comes from force-locale, the override, the client, then the default, and keys fall back to en`() {
        File(dir, "plugins/TreeQoL/lang").mkdirs()
        // This Polish file exists before the first enable and defines only command.info; it is
        // used as it is, and keys it lacks come from en, as the toggle reply shows.
        File(dir, "plugins/TreeQoL/lang/pl.yml").writeText("command:\n  info: \"wersja {version}\"\n")
        var console = start(dir, edits = mapOf("default-locale: en" to "default-locale: pl"))
        // Ann has no override, so her pl_PL client locale picks Polish.
        console.expect("join Ann pl_PL;as Ann treeqol info", "[Ann] [TreeQoL] wersja 1.0.0")
        console.expect("as Ann treeqol toggle", "[Ann] [TreeQoL] Tree felling disabled.")
        // Bob's override en wins over his pl_PL client.
        console.expect("join Bob pl_PL;as Bob treeqol lang en;as Bob treeqol info", "[Bob] [TreeQoL] TreeQoL version")
        // de is neither en nor pl, so Cy gets the default, now pl.
        console.expect("join Cy de_DE;as Cy treeqol info", "[Cy] [TreeQoL] wersja")
        // An en_US client beats the pl default.
        console.expect("join Di en_US;as Di treeqol info", "[Di] [TreeQoL] TreeQoL version")
        console.run("stop")
        // force-locale pl wins over Eve's en_US client.
        console = start(dir, edits = mapOf("force-locale: \"\"" to "force-locale: pl"))
        console.expect("join Eve en_US;as Eve treeqol info", "[Eve] [TreeQoL] wersja")
    }
}
