package fleet.plugins.keymap.frontend

import elnovia.model.CommonTrigger
import fleet.frontend.keymap.KeymapOS
import fleet.frontend.keymap.KeymapSource
import kotlin.test.Test
import kotlin.test.assertEquals

class BundledKeymapFindNextChordTest {
  private fun chordOf(key: String) =
    parseKeymap("""{ "keymap": [ { "key": "$key", "action": "any" } ] }""", KeymapSource.DEFAULT, KeymapOS.LINUX).single().binding.chord

  @Test
  fun `F3 and Shift+F3 in the default keymap reach Find Next and Find Previous`() {
    // the bundled keymap as the keymap worker reads it
    val text = KeymapChange::class.java.module.getResourceAsStream("fleet/keymap/fleet.json")!!.readAllBytes().decodeToString()
    val bindings = applyBindings(parseKeymap(text, KeymapSource.DEFAULT, KeymapOS.LINUX))
    assertEquals(listOf(chordOf("f3")), bindings.filter { it.trigger.id == CommonTrigger.NextOccurrence.id }.map { it.chord })
    assertEquals(listOf(chordOf("shift-f3")), bindings.filter { it.trigger.id == CommonTrigger.PrevOccurrence.id }.map { it.chord })
  }
}
