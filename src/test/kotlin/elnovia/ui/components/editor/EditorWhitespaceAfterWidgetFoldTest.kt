package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Fold
import andel.lines.LinesCache
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Theme
import elnovia.model.components.editor.RenderWhitespace
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class EditorWhitespaceAfterWidgetFoldTest {
  private object Rename : Fold {
    override val focusable: Boolean get() = true
  }

  // Show whitespace › All, F2 on `scale` (Rename's input, a fold drawn by its renderer): the dots of the lines after it
  // were misplaced (the leading spaces of the next line lost theirs, one landed after its `;`).
  @Test
  fun `the whitespace of the line after a fold drawn by its renderer is marked as without the fold`() {
    val theme = Theme(emptyMap())
    val state = simpleEditor("x = scale(2);\n  y;\n")
    val plain = state.editorData(theme = theme).copy(renderWhitespace = RenderWhitespace.All)
    val lineHeight = paragraphMonospacedFontMetrics(plain.theme[TextStyleKeys.code]).effectiveLineHeight.value.toInt()
    // the columns of the second line where a dot is drawn
    fun dots(data: EditorData): List<Int> {
      lateinit var image: org.jetbrains.skia.Image
      SwingUtilities.invokeAndWait {
        val cell = object : StateCell<SimpleEditorState> {
          override fun ReadScope.read() = state
          override fun update(f: (SimpleEditorState) -> SimpleEditorState) {}
        }
        val scene = ImageComposeScene(400, 100)
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context -> context.Editor(data, simpleEditorModel(cell)) }
        }
        scene.render()
        image = scene.render()
        scene.close()
      }
      val bitmap = org.jetbrains.skia.Bitmap.makeFromImage(image)
      val dot = theme[ThemeKeys.editorWhitespaceIndicator].toArgb()
      return (0 until bitmap.width).filter { x -> (lineHeight until 2 * lineHeight).any { bitmap.getColor(x, it) == dot } }
    }
    // Rename's input over "scale", wider than the name
    val folds = Intervals.droppingCollapsed<Long, Fold>().fromIntervals(listOf(Interval(1L, 4L, 9L, false, false, Rename)))
    val renaming = plain.copy(folds = folds, linesLayout = LinesCache.fromText(plain.text, folds = folds), foldsRenderer = { _, _ -> Box(Modifier.size(120.dp, 10.dp)) })
    assertEquals(dots(plain), dots(renaming), "the dots of the second line")
  }
}
