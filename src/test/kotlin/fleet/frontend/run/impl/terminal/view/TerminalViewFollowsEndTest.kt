package fleet.frontend.run.impl.terminal.view

import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.editor.SimpleEditorState
import andel.editor.mutate
import andel.editor.simpleEditor
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Theme
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.components.editor.Editor
import elnovia.ui.components.editor.EditorScrollCommandCellKey
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.EditorViewportObserverKey
import elnovia.ui.components.editor.editorData
import elnovia.ui.components.editor.simpleEditorModel
import elnovia.ui.components.scroll
import elnovia.ui.core.FocusNode
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class TerminalViewFollowsEndTest {
  private class VarCell<T>(var value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value
    override fun update(f: (T) -> T) {
      value = f(value)
    }
  }

  // A terminal follows its output while its view shows the end of its text: its key presses (and its output, while the
  // end is in sight) ask its editor to scroll to the end, and its view tells it which lines are in sight. The scroll was
  // lost in the editor's state and the view told nothing, so the view kept the terminal's first rows.
  @OptIn(ExperimentalComposeUiApi::class)
  @Test
  fun `a terminal's view scrolls to the end of its text and reports the end in sight`() {
    val text = (1..40).joinToString("\n") + "\nroot@vm:~# "
    val end = text.length.toLong()
    val cell = VarCell<SimpleEditorState>(simpleEditor(text).mutate {
      scrollTo(EditorScrollCommand(end, end, EditorScrollKind.Exact, EditorScrollKind.Exact, false, 1L))
    })
    var inSightTo = -1L
    val data = cell.value.editorData(theme = Theme(emptyMap())).let { data ->
      data.copy(meta = data.meta
        .assoc(EditorViewportObserverKey) { viewport, _ -> inSightTo = (viewport as EditorViewport).textChunks.values.last().end }
        .assoc(EditorScrollCommandCellKey, VarCell(0L)))
    }
    val scrollState = VarCell(ScrollState())
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(400, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.layoutTerminal(41, 20.dp, Modifier) {
            it.scroll(direction = ScrollDirection.VERTICAL, scrollBarVisibility = ScrollBarVisibility.SHOW_ON_HOVER, state = scrollState) {
              Editor(data, simpleEditorModel(cell))
            }
          }
        }
      }
      scene.render()
    }
    // the scroll is animated: the frames go on in time
    for (frame in 1..60) SwingUtilities.invokeAndWait { scene.render(frame * 20_000_000L) }
    val seen = inSightTo
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(end, seen)
  }
}
