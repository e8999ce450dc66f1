package fleet.plugins.misc.frontend.clipboard

import andel.editor.Caret
import andel.editor.CaretId
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.editor.SimpleEditorState
import andel.editor.SimpleMultiCaretState
import andel.editor.simpleEditor
import com.jetbrains.rhizomedb.Database
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.model.performAction
import elnovia.ui.components.editor.simpleEditorModel
import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.AwtClipboard
import elnovia.windowManagement.extensions.ClipboardPropertyKeys
import elnovia.windowManagement.extensions.clipboard
import elnovia.windowManagement.extensions.text
import kotlin.test.Test
import kotlin.test.assertEquals

class MultiCaretCopyPasteTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) { value = f(value) }
  }

  private fun carets(vararg positions: CaretPosition): SimpleMultiCaretState {
    val carets = positions.map { Caret(it, CaretId.random(), null) }
    return SimpleMultiCaretState(MultiCaretData(carets), carets.first().caretId)
  }

  // Two carets selecting "x = 1" and "y = 2", Ctrl+C, the carets at the ends of the lines, Ctrl+V: each line got both
  // pieces run together ("x = 1y = 2"), for the copy put them on the clipboard as one text with nothing between.
  @Test
  fun `Ctrl+C and Ctrl+V with two carets paste each caret's own piece`() {
    val clipboard = AwtClipboard(java.awt.datatransfer.Clipboard("test"))
    val windowManager = object : WindowManager {
      @Suppress("UNCHECKED_CAST")
      override fun <ValueType> get(propertyKey: PropertyKey<ValueType, in WindowManager>): ValueType? =
        if (propertyKey == ClipboardPropertyKeys.clipboard) clipboard as ValueType else null
    }
    val cell = VarCell(simpleEditor("x = 1\ny = 2\n").copy(multiCaret = carets(CaretPosition(5L, 0L, 5L), CaretPosition(11L, 6L, 11L))))
    val context = ActionContext()
      .put(CommonDataKeys.contextActions, buildAction(EditorClipboardActions.Copy.id, "Copy", EditorClipboardActionsClipboardActionsClosure1x2))
      .put(CommonDataKeys.contextActions, buildAction(EditorClipboardActions.Paste.id, "Paste", EditorClipboardActionsClipboardActionsClosure1x3))
      .put(CommonDataKeys.windowManagerActionDataKey, windowManager)
      .put(CommonDataKeys.editorModel, simpleEditorModel(cell))
    val db = Database()
    db.read { context.performAction(CommonTrigger.Copy) }
    // the copy's clipboard write is launched
    repeat(50) { if (windowManager.clipboard.text == null) Thread.sleep(100) }
    cell.value = cell.value.copy(multiCaret = carets(CaretPosition(5L), CaretPosition(11L)))
    db.read { context.performAction(CommonTrigger.Paste) }
    assertEquals("x = 1x = 1\ny = 2y = 2\n", cell.value.text.toString())
  }
}
