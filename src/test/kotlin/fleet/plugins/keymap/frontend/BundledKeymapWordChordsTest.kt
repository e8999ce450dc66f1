package fleet.plugins.keymap.frontend

import fleet.frontend.keymap.KeymapOS
import fleet.frontend.keymap.KeymapSource
import fleet.frontend.lang.EditorLangActionId
import kotlin.test.Test
import kotlin.test.assertEquals

class BundledKeymapWordChordsTest {
  private fun chordOf(key: String) =
    parseKeymap("""{ "keymap": [ { "key": "$key", "action": "any" } ] }""", KeymapSource.DEFAULT, KeymapOS.LINUX).single().binding.chord

  @Test
  fun `the default keymap moves the caret by words by Ctrl+Left and Ctrl+Right, with Shift selecting`() {
    // the bundled keymap as the keymap worker reads it
    val text = KeymapChange::class.java.module.getResourceAsStream("fleet/keymap/fleet.json")!!.readAllBytes().decodeToString()
    val bindings = applyBindings(parseKeymap(text, KeymapSource.DEFAULT, KeymapOS.LINUX))
    val words = listOf(EditorLangActionId.MoveCaretToPreviousWord, EditorLangActionId.MoveCaretToNextWord,
                       EditorLangActionId.MoveCaretToPreviousWordWithSelection, EditorLangActionId.MoveCaretToNextWordWithSelection)
    assertEquals(listOf("ctrl-left", "ctrl-right", "ctrl-shift-left", "ctrl-shift-right").map { listOf(chordOf(it)) },
                 words.map { id -> bindings.filter { it.trigger == id.id }.map { it.chord } })
  }
}
