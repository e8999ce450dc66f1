package elnovia.ui.components.editor

import andel.editor.CaretPosition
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
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class EditorDragSelectsTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  // A drag over an editor's text (a terminal's, a file's) selected nothing: the editor's view took clicks only.
  @Test
  fun `a drag over the text selects it from where it was pressed`() {
    val cell = VarCell(simpleEditor("first\nsecond\n"))
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.Editor(cell.value.editorData(theme = Theme(emptyMap())), simpleEditorModel(cell))
        }
      }
      scene.render()
      scene.sendPointerEvent(PointerEventType.Press, Offset(1f, 5f), timeMillis = 1000L, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Move, Offset(20f, 5f), timeMillis = 1010L)
      scene.sendPointerEvent(PointerEventType.Move, Offset(200f, 25f), timeMillis = 1020L)
      scene.sendPointerEvent(PointerEventType.Release, Offset(200f, 25f), timeMillis = 1030L, button = PointerButton.Primary)
      scene.render()
    }
    assertEquals(CaretPosition(12L, 0L, 12L), cell.value.multiCaret.primaryCaret.position)
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
