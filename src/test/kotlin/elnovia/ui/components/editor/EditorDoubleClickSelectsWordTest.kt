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

class EditorDoubleClickSelectsWordTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  // A double click on a word only moved the caret: the editor's click handler knew no second click.
  @Test
  fun `a double click on a word selects it`() {
    val cell = VarCell(simpleEditor("import os\n"))
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.Editor(cell.value.editorData(theme = Theme(emptyMap())), simpleEditorModel(cell))
        }
      }
      scene.render()
      for (time in listOf(1000L, 1100L)) {
        scene.sendPointerEvent(PointerEventType.Press, Offset(3f, 5f), timeMillis = time, button = PointerButton.Primary)
        scene.sendPointerEvent(PointerEventType.Release, Offset(3f, 5f), timeMillis = time + 10, button = PointerButton.Primary)
      }
      scene.render()
    }
    assertEquals(CaretPosition(6L, 0L, 6L), cell.value.multiCaret.primaryCaret.position)
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
