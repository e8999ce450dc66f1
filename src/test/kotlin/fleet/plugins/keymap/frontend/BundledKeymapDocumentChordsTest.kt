package fleet.plugins.keymap.frontend

import fleet.frontend.editor.actions.EditorActionId
import fleet.frontend.keymap.KeymapOS
import fleet.frontend.keymap.KeymapSource
import kotlin.test.Test
import kotlin.test.assertEquals

class BundledKeymapDocumentChordsTest {
  private fun chordOf(key: String) =
    parseKeymap("""{ "keymap": [ { "key": "$key", "action": "any" } ] }""", KeymapSource.DEFAULT, KeymapOS.LINUX).single().binding.chord

  @Test
  fun `the default keymap moves the caret to the start and end of the document by Ctrl+Home and Ctrl+End`() {
    // the bundled keymap as the keymap worker reads it
    val text = KeymapChange::class.java.module.getResourceAsStream("fleet/keymap/fleet.json")!!.readAllBytes().decodeToString()
    val bindings = applyBindings(parseKeymap(text, KeymapSource.DEFAULT, KeymapOS.LINUX))
    assertEquals(listOf(chordOf("ctrl-home")), bindings.filter { it.trigger == EditorActionId.MoveCaretToStartOfDocument.id }.map { it.chord })
    assertEquals(listOf(chordOf("ctrl-end")), bindings.filter { it.trigger == EditorActionId.MoveCaretToEndOfDocument.id }.map { it.chord })
  }
}
