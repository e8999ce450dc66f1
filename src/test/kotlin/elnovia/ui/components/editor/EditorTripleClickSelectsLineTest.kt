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

class EditorTripleClickSelectsLineTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  // A triple click selected only the word: the editor's click handler knew no third click.
  @Test
  fun `a triple click selects the line`() {
    val cell = VarCell(simpleEditor("import os\nx\n"))
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.Editor(cell.value.editorData(theme = Theme(emptyMap())), simpleEditorModel(cell))
        }
      }
      scene.render()
      for (time in listOf(1000L, 1100L, 1200L)) {
        scene.sendPointerEvent(PointerEventType.Press, Offset(3f, 5f), timeMillis = time, button = PointerButton.Primary)
        scene.sendPointerEvent(PointerEventType.Release, Offset(3f, 5f), timeMillis = time + 10, button = PointerButton.Primary)
      }
      scene.render()
    }
    assertEquals(CaretPosition(9L, 0L, 9L), cell.value.multiCaret.primaryCaret.position)
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
