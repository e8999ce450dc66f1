package elnovia.ui.components

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import androidx.compose.foundation.layout.width
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Theme
import elnovia.ui.components.editor.editorData
import elnovia.ui.components.editor.simpleEditorModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class EditorTextInputClickBelowLineTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) { value = f(value) }
  }

  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `a click below the first line of an empty message box lets the user type there`() {
    // The commit message box: an empty editor under a placeholder of three lines.
    val cell = VarCell(simpleEditor(""))
    var height = 0
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(300, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.textInput(simpleEditorModel(cell), cell.value.editorData(theme = Theme(emptyMap())),
                            placeholder = simplePlaceholderBuilder("Commit message,\npress Ctrl+Enter\nto commit"),
                            modifier = Modifier.width(200.dp).onSizeChanged { height = it.height })
        }
      }
      scene.render()
      scene.sendPointerEvent(PointerEventType.Press, Offset(20f, height - 4f))
      scene.sendPointerEvent(PointerEventType.Release, Offset(20f, height - 4f))
      scene.render()
      scene.sendKeyEvent(KeyEvent(Key.H, KeyEventType.KeyDown, codePoint = 'h'.code))
      scene.render()
      scene.close()
    }
    assertEquals("h", cell.value.text.toString())
  }
}
