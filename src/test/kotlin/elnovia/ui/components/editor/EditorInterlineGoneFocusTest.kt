package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.lines.LinesCache
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Theme
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class EditorInterlineGoneFocusTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  private data class Room(override val binding: Interline.Binding, override val height: LineBasedHeight) : Interline

  // After Find Usages, a click into its tree below the line and Escape closed the tree but left no view with the focus:
  // the keys typed then went nowhere until a click into the text.
  @Test
  fun `the focus of an interline that goes away goes back to the editor's text`() {
    val cell = VarCell(simpleEditor("one\ntwo"))
    val treeFocus = FocusRequester()
    val shown = mutableStateOf(true)
    var textFocused = false
    var focusedAtEnd = false
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      val plain = cell.value.editorData(theme = Theme(emptyMap()))
      val interlines = Intervals.droppingCollapsed<Long, Interline>()
        .fromIntervals(listOf(Interval(1L, 3L, 3L, false, false, Room(Interline.Binding.BelowLine, LineBasedHeight(200L)))))
      // the places tree that Find Usages shows below the line, as a view that takes the focus
      val withTree = plain.copy(interlines = interlines, linesLayout = LinesCache.fromText(plain.text, interlines = interlines),
                                interlineRenderer = { _, _, _ -> Box(Modifier.size(20.dp).focusRequester(treeFocus).focusable()) })
      // the effects run after the frame that starts them, as in a window
      scene = ImageComposeScene(300, 200, Density(1f), Dispatchers.Swing)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.Editor(if (shown.value) withTree else plain, simpleEditorModel(cell), Modifier.onFocusChanged { textFocused = it.isFocused })
        }
      }
      scene.render()
      treeFocus.requestFocus()
      scene.render()
      // Escape: the tree's interline is removed
      shown.value = false
      scene.render()
    }
    SwingUtilities.invokeAndWait {
      scene.render()
      focusedAtEnd = textFocused
      scene.close()
    }
    assertTrue(focusedAtEnd, "no view has the focus after the interline that had it went away")
  }
}
