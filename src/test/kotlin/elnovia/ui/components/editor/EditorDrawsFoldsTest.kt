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

class EditorDrawsFoldsTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  // A Python def folded from its gutter mark: the gutter numbered the rows 4, 8, 9, … but the text area still drew the
  // folded lines, each row showing another line than its number.
  @Test
  fun `a folded range is drawn in its line, the next line on the row below`() {
    val cell = VarCell(simpleEditor("def f():\n    a\n    b\nend\n"))
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      val plain = cell.value.editorData(theme = Theme(emptyMap()))
      val lineHeight = paragraphMonospacedFontMetrics(plain.theme[TextStyleKeys.code]).effectiveLineHeight.value
      // "\n    a\n    b" folded, as the gutter's toggle folds the def's body
      val folds = Intervals.droppingCollapsed<Long, Fold>().fromIntervals(listOf(Interval(1L, 8L, 20L, false, false, object : Fold {})))
      val data = plain.copy(folds = folds, linesLayout = LinesCache.fromText(plain.text, folds = folds))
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
