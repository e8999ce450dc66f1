package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Theme
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import elnovia.ui.events.KeyboardModifiers
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.ALT_OPTION
import elnovia.windowManagement.extensions.WindowEvent
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class EditorAltClickAddsCaretTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  // An Alt+click only moved the caret: the editor's click handler did not add one in add-caret mode.
  @Test
  fun `a click with Alt held adds a caret where it lands`() {
    val cell = VarCell(simpleEditor("import os\n"))
    lateinit var scene: ImageComposeScene
    try {
      SwingUtilities.invokeAndWait {
        scene = ImageComposeScene(300, 100)
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            context.Editor(cell.value.editorData(theme = Theme(emptyMap())), simpleEditorModel(cell))
          }
        }
        scene.render()
        scene.sendPointerEvent(PointerEventType.Press, Offset(3f, 5f), timeMillis = 1000L, button = PointerButton.Primary)
        scene.sendPointerEvent(PointerEventType.Release, Offset(3f, 5f), timeMillis = 1010L, button = PointerButton.Primary)
        KeyboardModifiers.consumeModifiersChanged(WindowEvent.modifiersChanged(1, ModifiersState(ModifierKey.ALT_OPTION)))
        scene.sendPointerEvent(PointerEventType.Press, Offset(60f, 5f), timeMillis = 2000L, button = PointerButton.Primary)
        scene.sendPointerEvent(PointerEventType.Release, Offset(60f, 5f), timeMillis = 2010L, button = PointerButton.Primary)
        scene.render()
      }
    } finally {
      KeyboardModifiers.consumeModifiersChanged(WindowEvent.modifiersChanged(1, ModifiersState.NONE))
    }
    assertEquals(2, cell.value.multiCaret.carets.size)
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
