/*
 * Draws the editor gutter body from the current EditorData. It memoizes font metrics from the
 * editor data and a breakpoints map from the hover flag and the file address in the meta. It then
 * resolves the primary caret's line and the first and last lines its selection touches through the
 * text's line index. All of these go, with the constructor's layout, style and feature flags, into
 * one closure that CullingLayout uses to place the gutter lines.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import andel.text.textLines
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.text.TextStyle
import fleet.common.document.line
import fleet.compose.foundation.culling.layout.CullingLayout
import fleet.compose.theme.text.TextSpec
import fleet.util.arrayListMultiMap
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.model.Theme
import elnovia.ui.components.editor.AlignSymbolsByGrid
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.GutterHoverWidget
import elnovia.ui.components.editor.PaintCurrentLine
import elnovia.ui.components.editor.gridAlignedMonospacedEditorFontMetrics
import elnovia.ui.components.editor.paragraphMonospacedEditorFontMetrics
import fleet.util.openmap.contains

/**
 * Gutter body: memoizes the font metrics and the breakpoints per line, then lays out the gutter lines.
 */
internal class EditorGutterEditorGutterClosure3(
  private val editorDataState: State<EditorData>,
  private val hoverWidgetsEnabled: Boolean,
  private val modifier: Modifier,
  private val layout: GutterLayout,
  private val gutterTextSpec: TextSpec,
  private val gutterTextStyle: TextStyle,
  private val theme: Theme,
  private val focusState: ClosureContext.() -> FocusState?,
  private val lineNumbersEnabled: Boolean,
  private val gutterSide: GutterSide,
  private val extender: GutterExtender?,
  private val lineStatusEnabled: Boolean,
  private val hasFoldings: Boolean,
  private val digitBaseline: Float,
  private val hasExtension: Boolean,
  private val hoverRenderer: GutterHoverWidget,
) : @Composable (ElnoviaContext) -> Unit {
  /**
   * Runs with the ElnoviaContext as receiver, so memo and CullingLayout resolve against that
   * scope.
   */
  @Composable override fun invoke(scope: ElnoviaContext): Unit = with(scope) {
    // Reading the State's value during composition makes this body recompose whenever a new
    // EditorData is set.
    val editorData = editorDataState.value
    val fontMetrics = memo(EditorGutterEditorGutterFontMetricsClosure3x1(editorData))
    val editorFileAddress = editorData.meta.get(FileAddressEditorDataKey)
    // The breakpoints closure depends only on the hover flag and the file address, not on the rest
    // of the editor data.
    val breakpointsMap = memo(EditorGutterEditorGutterBreakpointsMapClosure3x1(hoverWidgetsEnabled, editorFileAddress))

    val lines = editorData.text.view().textLines(true)
    val line =
      lines.offsetToLineNumber(editorData.mainCaret.primaryCaret.offset)
    val firstSelectedLine =
      lines.offsetToLineNumber(editorData.mainCaret.primaryCaret.selection.start)
    val lastSelectedLine =
      lines.offsetToLineNumber(
        (editorData.mainCaret.primaryCaret.selection.end - 1).coerceAtLeast(
          0)
      )

    // Any value other than false, null included, turns current-line painting on.
    val paintCurrentLine = editorData.meta.get(PaintCurrentLine) != false
    CullingLayout(
      modifier,
      EditorGutterEditorGutterClosure3x1(
        layout,
        editorData,
        fontMetrics,
        gutterTextSpec,
        gutterTextStyle,
        theme,
        paintCurrentLine,
        lines,
        firstSelectedLine,
        lastSelectedLine,
        line,
        focusState,
        lineNumbersEnabled,
        gutterSide,
        extender,
        lineStatusEnabled,
        hasFoldings,
        digitBaseline,
        hasExtension,
        breakpointsMap,
        editorDataState,
        hoverRenderer,
        hoverWidgetsEnabled,
      ),
    )
  }
}
