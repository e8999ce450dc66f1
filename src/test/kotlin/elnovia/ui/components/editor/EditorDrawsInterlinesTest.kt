package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.lines.LinesCache
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Theme
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.theme.keys.TextStyleKeys
import javax.swing.SwingUtilities
import kotlin.math.abs
import kotlin.test.Test
import kotlin.test.assertTrue

class EditorDrawsInterlinesTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  private data class Room(override val binding: Interline.Binding, override val height: LineBasedHeight) : Interline

  // A change's earlier lines, opened from its gutter mark, showed as an empty row: the text area left rows for the
  // interlines bound to its lines, but drew none of them.
  @Test
  fun `an interline is drawn by the editor's renderer in the rows left for it`() {
    var drawnAt: Rect? = null
    var lineHeight = 0f
    SwingUtilities.invokeAndWait {
      val root = FocusNode.Root("root", "test", isFocused = { true })
      val cell = VarCell(simpleEditor("one\ntwo\nthree"))
      val plain = cell.value.editorData(theme = Theme(emptyMap()))
      lineHeight = paragraphMonospacedFontMetrics(plain.theme[TextStyleKeys.code]).effectiveLineHeight.value
      // two lines of room below "one"
      val interlines = Intervals.droppingCollapsed<Long, Interline>()
        .fromIntervals(listOf(Interval(1L, 3L, 3L, false, false, Room(Interline.Binding.BelowLine, LineBasedHeight(200L)))))
      val data = plain.copy(interlines = interlines, linesLayout = LinesCache.fromText(plain.text, interlines = interlines),
                            interlineRenderer = { _, _, _ -> Box(Modifier.fillMaxSize().onGloballyPositioned { drawnAt = it.boundsInRoot() }) })
      val scene = ImageComposeScene(300, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(root) { context -> context.Editor(data, simpleEditorModel(cell)) }
      }
      scene.render()
      scene.close()
    }
    val rect = drawnAt ?: error("the interline was not drawn")
    assertTrue(abs(rect.top - lineHeight) < 1f && abs(rect.height - 2 * lineHeight) < 1f, "drawn at $rect, line height $lineHeight")
  }
}
