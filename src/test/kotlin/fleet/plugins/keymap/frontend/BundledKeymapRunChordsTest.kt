package fleet.plugins.keymap.frontend

import elnovia.model.FleetActionIds
import fleet.frontend.keymap.KeymapOS
import fleet.frontend.keymap.KeymapSource
import kotlin.test.Test
import kotlin.test.assertEquals

class BundledKeymapRunChordsTest {
  private fun chordOf(key: String) =
    parseKeymap("""{ "keymap": [ { "key": "$key", "action": "any" } ] }""", KeymapSource.DEFAULT, KeymapOS.LINUX).single().binding.chord

  @Test
  fun `the default keymap reaches Run and Debug and New Terminal`() {
    // the bundled keymap as the keymap worker reads it
    val text = KeymapChange::class.java.module.getResourceAsStream("fleet/keymap/fleet.json")!!.readAllBytes().decodeToString()
    val bindings = applyBindings(parseKeymap(text, KeymapSource.DEFAULT, KeymapOS.LINUX))
    assertEquals(listOf(chordOf("ctrl-r")), bindings.filter { it.trigger == FleetActionIds.ShowGotoRunPanel.id }.map { it.chord })
    assertEquals(listOf(chordOf("ctrl-alt-t")), bindings.filter { it.trigger == FleetActionIds.NewTerminal.id }.map { it.chord })
  }
}
