package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.CommonDataKeys
import elnovia.model.Theme
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.foundation.focusData
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class EditorTabKeyTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  @OptIn(InternalComposeUiApi::class)
  // Tab in a file's editor moved the focus on to the next view, so it never reached the editor's actions (a snippet's
  // next placeholder) that the window performs for the keys no view takes.
  @Test
  fun `Tab in a file's editor keeps the focus there and goes on to the window's keymap`() {
    val cell = VarCell(simpleEditor("for (i in 0 until count) {}"))
    val model = simpleEditorModel(cell)
    val editorFocus = FocusRequester()
    var editorFocused = false
    var focusedAfterTab = false
    var consumed = true
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(300, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          Column {
            // the editor's model is in the context, as the editors of files put it
            Box(Modifier.focusData { put(CommonDataKeys.editorModel, model) }) {
              context.Editor(cell.value.editorData(theme = Theme(emptyMap())), model,
                             Modifier.focusRequester(editorFocus).onFocusChanged { editorFocused = it.isFocused })
            }
            Box(Modifier.size(20.dp).focusable())
          }
        }
      }
      scene.render()
      editorFocus.requestFocus()
      scene.render()
      consumed = scene.sendKeyEvent(KeyEvent(Key.Tab, KeyEventType.KeyDown))
      scene.render()
      focusedAfterTab = editorFocused
      scene.close()
    }
    assertFalse(consumed, "Tab did not go on to the window's keymap")
    assertTrue(focusedAfterTab, "Tab moved the focus away from the editor")
  }
}
