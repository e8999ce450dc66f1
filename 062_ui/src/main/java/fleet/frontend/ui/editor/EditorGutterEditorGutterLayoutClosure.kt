package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable

import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import fleet.compose.theme.density
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.model.Theme
import elnovia.ui.components.editor.EditorData
import org.jetbrains.skia.Font

/**
 * Uses the gutter layout from the editor meta if present, otherwise computes the column widths
 * snapped to whole pixels.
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
    // A layout supplied in the meta overrides the computed one entirely.
    return editorData.meta.get(GutterLayout) ?: with(scope.density) {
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
}
