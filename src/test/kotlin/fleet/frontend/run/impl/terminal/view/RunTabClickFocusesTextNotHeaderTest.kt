package fleet.frontend.run.impl.terminal.view

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.lines.LinesCache
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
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
import fleet.util.UID
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class RunTabClickFocusesTextNotHeaderTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  // A run tab's process header (the command line, selectable text) stands above its first line: a click below the
  // lines gave the focus to the header, which leaves and comes back as the screen changes, and the keys typed after
  // that went nowhere.
  @OptIn(ExperimentalComposeUiApi::class)
  @Test
  fun `a click below a run's lines gives the focus to its text, not to its process header`() {
    var textFocused = false
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      val cell = VarCell(simpleEditor("Hello"))
      val plain = cell.value.editorData(theme = Theme(emptyMap()))
      val header = Interval<Long, Interline>(0L, 0L, 1L, false, false, ProcessInterline(UID.random(), LineBasedHeight.fromRatio(2f)))
      val interlines = Intervals.droppingCollapsed<Long, Interline>().fromIntervals(listOf(header))
      val data = plain.copy(interlines = interlines, linesLayout = LinesCache.fromText(plain.text, interlines = interlines),
                            interlineRenderer = { _, _, _ -> Box(Modifier.fillMaxSize().focusable()) })
      scene = ImageComposeScene(400, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.layoutTerminal(3, 20.dp, Modifier.focusGroup()) {
            it.Editor(data, simpleEditorModel(cell), Modifier.onFocusChanged { state -> textFocused = state.hasFocus })
          }
        }
      }
      scene.render()
      scene.sendPointerEvent(PointerEventType.Press, Offset(200f, 150f), timeMillis = 1000, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(200f, 150f), timeMillis = 1010, button = PointerButton.Primary)
      scene.render()
    }
    repeat(5) { Thread.sleep(100); SwingUtilities.invokeAndWait { scene.render() } }
    val focused = textFocused
    SwingUtilities.invokeAndWait { scene.close() }
    assertTrue(focused)
  }
}
