package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Fold
import andel.lines.LinesCache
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
import fleet.compose.theme.keys.TextStyleKeys
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class SoftWrapAroundFoldTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  // With soft wraps on, a Python class folded from its gutter mark: the row of the class was cut inside the folded
  // text, so the rows below showed pieces of the folded lines under the wrong numbers.
  @Test
  fun `a line with a fold wraps by its placeholder, the next line on the row below`() {
    val cell = VarCell(simpleEditor("def f():\n    a\n    b\nend\n"))
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      val plain = cell.value.editorData(theme = Theme(emptyMap()))
      val metrics = paragraphMonospacedFontMetrics(plain.theme[TextStyleKeys.code])
      val lineHeight = metrics.effectiveLineHeight.value
      // "\n    a\n    b" folded, the view wrapping at 12 characters: "def f():" and the placeholder fit in one row
      val folds = Intervals.droppingCollapsed<Long, Fold>().fromIntervals(listOf(Interval(1L, 8L, 20L, false, false, object : Fold {})))
      val wrap = LinesCache.FixedWidthSoftWrapBuilder(metrics.charWidth.value * 12, metrics.charWidth.value)
      val data = plain.copy(folds = folds, linesLayout = LinesCache.fromText(plain.text, folds = folds, softWrapBuilder = wrap))
      scene = ImageComposeScene(300, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context -> context.Editor(data, simpleEditorModel(cell)) }
      }
      scene.render()
      // a click on the second row, left of its text
      scene.sendPointerEvent(PointerEventType.Press, Offset(1f, lineHeight * 1.5f), timeMillis = 1000L, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(1f, lineHeight * 1.5f), timeMillis = 1010L, button = PointerButton.Primary)
      scene.render()
    }
    assertEquals(21L, cell.value.multiCaret.primaryCaret.offset)
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
