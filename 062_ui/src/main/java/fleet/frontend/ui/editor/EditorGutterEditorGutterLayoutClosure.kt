package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable

import andel.intervals.IntervalsQuery
import andel.lines.GutterWidget
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.density
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.model.Theme
import elnovia.ui.components.editor.EditorData
import org.jetbrains.skia.Font

/**
 * Uses the gutter layout from the editor meta if present (its widget column fitting the editor's own
 * widgets), otherwise computes the column widths snapped to whole pixels.
 */
internal class EditorGutterEditorGutterLayoutClosure(
  private val editorDataState: State<EditorData>,
  private val gutterSide: GutterSide,
  private val extender: GutterExtender?,
  private val lineStatusEnabled: Boolean,
  private val lineNumbersEnabled: Boolean,
  private val hoverWidgetsEnabled: Boolean,
  private val gutterFont: Font,
  private val theme: Theme,
  private val hasFoldings: Boolean,
) : @Composable (ElnoviaContext) -> GutterLayout {
  @Composable override fun invoke(scope: ElnoviaContext): GutterLayout {
    val editorData = editorDataState.value
    // A layout supplied in the meta (an interline's editor gets its host's) overrides the computed one, but its widget
    // column is widened to this editor's own widgets: a host without widgets has none, and they would get no width.
    val metaLayout = editorData.meta.get(GutterLayout)
    return metaLayout?.copy(widgetColumnWidth = maxOf(metaLayout.widgetColumnWidth, with(scope.density) { widgetColumnWidth(editorData.gutterWidgets).roundToPx().toDp() })) ?: with(scope.density) {
      // Every width is rounded to whole pixels and converted back to dp, so columns land on pixel
      // boundaries; for example 13.6px becomes 14px.
      GutterLayout(
        gutterSide,
        extender?.let { extender ->
          extender.extensionWidth.roundToPx().toDp()
        } ?: 0.dp,
        if (lineStatusEnabled) {
          lineStatusWidth.roundToPx().toDp()
        }
        else {
          // A disabled column takes no space.
          0.dp
        },
        lineNumberColumnWidth(
          editorData,
          lineNumbersEnabled,
          hoverWidgetsEnabled,
          gutterFont,
          theme[ThemeKeys.iconSize],
        ).roundToPx().toDp(),
        widgetColumnWidth(editorData.gutterWidgets).roundToPx().toDp(),
        scope.foldingsWidth(hasFoldings).roundToPx().toDp(),
      )
    }
  }

  /**
   * Wide enough for the digits of the last line number (two at least) in [font], and for the hover
   * widget icon when hover widgets are on; without line numbers only the icon takes space.
   */
  private fun lineNumberColumnWidth(
    editorData: EditorData,
    lineNumbersEnabled: Boolean,
    hoverWidgetsEnabled: Boolean,
    font: Font,
    iconSize: Dp,
  ): Dp {
    val hoverWidth = if (hoverWidgetsEnabled) iconSize else 0.dp
    if (!lineNumbersEnabled) {
      return hoverWidth
    }
    val digits = maxOf(2, editorData.text.lineCount.toString().length)
    val numbersWidth = font.measureTextWidth("0".repeat(digits)).dp
    return maxOf(numbersWidth, hoverWidth)
  }

  /** The width of the widest gutter widget that does not stand in place of a line number; zero without any. */
  private fun widgetColumnWidth(gutterWidgets: IntervalsQuery<Long, GutterWidget>): Dp =
    gutterWidgets.filter { !it.data.replaceLineNumber }.maxOfOrNull { it.data.width }?.dp ?: 0.dp
}
