package elnovia.ui.components

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.pointer.PointerEventType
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

class EditorTextInputCaretKeysTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) { value = f(value) }
  }

  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `Home, End, Ctrl+Home, Ctrl+End and Ctrl+A act in the commit message box`() {
    val cell = VarCell(simpleEditor(""))
    val texts = mutableListOf<String>()
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(300, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.textInput(simpleEditorModel(cell), cell.value.editorData(theme = Theme(emptyMap())))
        }
      }
      scene.render()
      scene.sendPointerEvent(PointerEventType.Press, Offset(20f, 10f))
      scene.sendPointerEvent(PointerEventType.Release, Offset(20f, 10f))
      fun key(key: Key, char: Char? = null, ctrl: Boolean = false) {
        scene.sendKeyEvent(KeyEvent(key, KeyEventType.KeyDown, codePoint = char?.code ?: 0, isCtrlPressed = ctrl))
        scene.render()
      }
      key(Key.X, 'x'); key(Key.Y, 'y'); key(Key.Z, 'z')
      key(Key.MoveHome, ctrl = true); key(Key.One, '1'); key(Key.MoveEnd, ctrl = true); key(Key.Two, '2')
      key(Key.MoveHome); key(Key.Three, '3'); key(Key.MoveEnd); key(Key.Four, '4')
      texts += cell.value.text.toString()
      key(Key.MoveHome); key(Key.Delete)
      texts += cell.value.text.toString()
      key(Key.A, ctrl = true); key(Key.Backspace)
      texts += cell.value.text.toString()
      scene.close()
    }
    assertEquals(listOf("31xyz24", "1xyz24", ""), texts)
  }
}
