package fleet.plugins.keymap.frontend

import andel.editor.CaretPosition
import andel.editor.SimpleEditorState
import andel.editor.SimpleMultiCaretState
import andel.editor.simpleEditor
import com.jetbrains.rhizomedb.Database
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.performAction
import elnovia.ui.components.editor.simpleEditorModel
import fleet.frontend.FrontendPlugin
import fleet.frontend.actions.ActionEntity
import fleet.frontend.editor.actions.editorActions
import fleet.frontend.keymap.KeymapOS
import fleet.frontend.keymap.KeymapSource
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class BundledKeymapSelectToDocumentEndsTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  private fun chordOf(key: String) =
    parseKeymap("""{ "keymap": [ { "key": "$key", "action": "any" } ] }""", KeymapSource.DEFAULT, KeymapOS.LINUX).single().binding.chord

  // Ctrl+Shift+End and Ctrl+Shift+Home selected nothing: the default keymap bound no chord to the editor's moves to the
  // end and start of the document with selection.
  @Test
  fun `Ctrl+Shift+End and Ctrl+Shift+Home of the default keymap select to the end and the start of the text`() {
    // the bundled keymap as the keymap worker reads it
    val text = KeymapChange::class.java.module.getResourceAsStream("fleet/keymap/fleet.json")!!.readAllBytes().decodeToString()
    val bindings = applyBindings(parseKeymap(text, KeymapSource.DEFAULT, KeymapOS.LINUX))
    val db = Database()
    val actions = db.change {
      ContributionScopeImpl(this, PluginScope(FrontendPlugin, EmptyCoroutineContext)).editorActions(PluginScope(FrontendPlugin, EmptyCoroutineContext))
      ActionEntity.all().map { it.action }
    }
    // the caret at the start of "two"
    val cell = VarCell(simpleEditor("one\ntwo\nthree").copy(multiCaret = SimpleMultiCaretState(CaretPosition(4L))))
    val context = actions.fold(ActionContext()) { context, action -> context.put(CommonDataKeys.contextActions, action) }
      .put(CommonDataKeys.editorModel, simpleEditorModel(cell))
    fun press(key: String) = db.read { bindings.filter { it.chord == chordOf(key) }.forEach { context.performAction(it.trigger) } }
    press("ctrl-shift-end")
    assertEquals(CaretPosition(13L, 4L, 13L), cell.value.multiCaret.primaryCaret.position, "after Ctrl+Shift+End")
    press("ctrl-shift-home")
    assertEquals(CaretPosition(0L, 0L, 4L), cell.value.multiCaret.primaryCaret.position, "after Ctrl+Shift+Home")
  }
}
