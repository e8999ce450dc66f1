package fleet.plugins.keymap.frontend

import fleet.frontend.editor.actions.EditorActionId
import fleet.frontend.keymap.KeymapOS
import fleet.frontend.keymap.KeymapSource
import fleet.frontend.lang.EditorLangActionId
import kotlin.test.Test
import kotlin.test.assertEquals

class IntellijKeymapCaretMovesTest {
  private fun chordOf(key: String) =
    parseKeymap("""{ "keymap": [ { "key": "$key", "action": "any" } ] }""", KeymapSource.DEFAULT, KeymapOS.LINUX).single().binding.chord

  @Test
  fun `the IntelliJ keymap chosen in Settings moves the caret by words and to the document's ends`() {
    // the bundled keymap of the Keymap setting's "IntelliJ IDEA", as the keymap worker reads it
    val text = KeymapChange::class.java.module.getResourceAsStream("fleet/keymap/intellij.json")!!.readAllBytes().decodeToString()
    val bindings = applyBindings(parseKeymap(text, KeymapSource.DEFAULT, KeymapOS.LINUX))
    val moves = listOf(EditorLangActionId.MoveCaretToPreviousWord.id, EditorLangActionId.MoveCaretToNextWord.id,
                       EditorLangActionId.MoveCaretToPreviousWordWithSelection.id, EditorLangActionId.MoveCaretToNextWordWithSelection.id,
                       EditorActionId.MoveCaretToStartOfDocument.id, EditorActionId.MoveCaretToEndOfDocument.id)
    assertEquals(listOf("ctrl-left", "ctrl-right", "ctrl-shift-left", "ctrl-shift-right", "ctrl-home", "ctrl-end").map { listOf(chordOf(it)) },
                 moves.map { id -> bindings.filter { it.trigger == id }.map { it.chord } })
  }
}
