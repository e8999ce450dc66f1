package fleet.frontend.run.impl.terminal.view

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import androidx.compose.foundation.focusGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Theme
import elnovia.ui.components.editor.Editor
import elnovia.ui.components.editor.editorData
import elnovia.ui.components.editor.simpleEditorModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class TerminalLayoutClickFocusTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  // A new terminal shows one prompt line: its editor is one line tall, and a click into the terminal below it gave the
  // keys to nothing, so typed keys never reached the shell.
  @OptIn(ExperimentalComposeUiApi::class)
  @Test
  fun `a click below the terminal's lines gives its editor the focus`() {
    var focused = false
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      val cell = VarCell(simpleEditor("root@vm:~# "))
      val data = cell.value.editorData(theme = Theme(emptyMap()))
      scene = ImageComposeScene(400, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.layoutTerminal(1, 20.dp, Modifier.onFocusChanged { focused = it.hasFocus }.focusGroup()) {
            it.Editor(data, simpleEditorModel(cell))
          }
        }
      }
      scene.render()
      scene.sendPointerEvent(PointerEventType.Press, Offset(200f, 150f), timeMillis = 1000, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(200f, 150f), timeMillis = 1010, button = PointerButton.Primary)
      scene.render()
    }
    repeat(5) { Thread.sleep(100); SwingUtilities.invokeAndWait { scene.render() } }
    val editorFocused = focused
    SwingUtilities.invokeAndWait { scene.close() }
    assertTrue(editorFocused)
  }
}
