package fleet.frontend.ui.editor

import andel.lines.Line
import andel.text.TextLines
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.toHeight
import fleet.compose.foundation.culling.layout.CullingLayoutMeasureScope
import fleet.compose.theme.density
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextSpec
import fleet.util.Multimap
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.model.Theme
import elnovia.remember
import elnovia.state
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.GutterHoverWidget
import elnovia.ui.components.editor.MonospacedFontMetrics

/**
 * The gutter content of the lines inside the visible bounds: one box as large as the gutter that
 * tracks the line under the pointer, paints the current line and the line numbers behind, and holds
 * the per-line items (status, widgets, hover widget, fold markers). Lines outside the bounds are
 * neither drawn nor composed.
 */
internal class EditorGutterEditorGutterClosure3x1x1(
  private val gutterWidth: Int,
  private val cullingLayout: CullingLayoutMeasureScope,
  private val layout: GutterLayout,
  private val fontMetrics: MonospacedFontMetrics,
  private val editorData: EditorData,
  private val theme: Theme,
  private val paintCurrentLine: Boolean,
  private val height: Int,
  private val textLines: TextLines,
  private val fromSelectionLine: Long,
  private val toSelectionLine: Long,
  private val caretLine: Long,
  private val focusState: (ClosureContext) -> FocusState?,
  private val lineHeight: Float,
  private val lineNumbersEnabled: Boolean,
  private val gutterSide: GutterSide,
  private val extender: GutterExtender?,
  private val lineStatusEnabled: Boolean,
  private val hasFoldings: Boolean,
  private val digitBaseline: Float,
  private val hasExtension: Boolean,
  private val breakpointsMap: Multimap<Long, EditorBreakpoint>,
  private val editorDataState: State<EditorData>,
  private val hoverRenderer: GutterHoverWidget,
  private val hoverWidgetsEnabled: Boolean,
  private val gutterTextSpec: TextSpec,
  private val gutterTextStyle: TextStyle,
) : @Composable (ElnoviaContext, IntRect) -> Unit {
  @Composable
  override fun invoke(builder: ElnoviaContext, visibleBounds: IntRect) {
    with(builder) {
      val effectiveLineHeight = fontMetrics.effectiveLineHeight
      // The visible lines: from the first whose bottom reaches the top of the bounds to the last
      // whose top is above their bottom.
      val visibleLines: List<Line> = editorData.linesLayout.lines(0L)
        .dropWhile { line ->
          cullingLayout.roundToPx(toHeight(line.lineTop + line.totalHeight, effectiveLineHeight)) < visibleBounds.top
        }
        .takeWhile { line ->
          cullingLayout.roundToPx(toHeight(line.lineTop, effectiveLineHeight)) <= visibleBounds.bottom
        }
        // the lines layout may already hold the lines of a newer text than the one this gutter shows
        .takeWhile { line -> line.from <= editorData.text.charCount }
        .toList()
      // The line under the pointer, for the hover widget; none while the pointer is elsewhere.
      val hoveredLineNumber = remember { mutableStateOf<Long?>(null) }
      // The line whose status marker the pointer is over; null for none.
      val hoveredStatusLineNumber = remember { mutableStateOf<Long?>(null) }
      val fontFamilyResolver = LocalFontFamilyResolver.current
      val currentDensity = density
      val digitTextLinesState = state(gutterTextStyle, fontFamilyResolver, currentDensity,
        init = EditorGutterEditorGutterDigitTextLinesStateClosure3x1x1x1x1x1(gutterTextStyle, fontFamilyResolver, currentDensity)
      )
      // Lines whose number a gutter widget replaces; the per-line content fills it while composing,
      // and the numbers drawn behind leave those lines out.
      val replacedLineNumbers = ArrayList<Long>()
      val iconSize = theme[ThemeKeys.iconSize]
      Box(
        Modifier
          .size(cullingLayout.toDp(gutterWidth), cullingLayout.toDp(height))
          .pointerInput(editorData, textLines, lineHeight) {
            EditorGutterEditorGutterClosure3x1x1x1(lineHeight, editorData, textLines, hoveredLineNumber)(this)
          }
          .drawBehind(
            EditorGutterEditorGutterClosure3x1x1x2(
              visibleLines,
              builder,
              digitTextLinesState,
              editorData,
              fontMetrics,
              textLines,
              fromSelectionLine,
              toSelectionLine,
              caretLine,
              paintCurrentLine,
              theme,
              focusState,
              theme[ThemeKeys.editorCurrentLineBackgroundFocused],
              theme[ThemeKeys.editorCurrentLineBackgroundDefault],
              gutterWidth.toFloat(),
              lineHeight,
              replacedLineNumbers,
              lineNumbersEnabled,
              cullingLayout.roundToPx(layout.lineNumberColumnLeftOffset).toFloat(),
              layout,
              gutterSide,
              theme[ThemeKeys.editorText],
              theme[ThemeKeys.editorLineNumberDefault],
            )
          ),
        content = EditorGutterEditorGutterClosure3x1x1x3(
          visibleLines,
          extender,
          hasFoldings,
          layout,
          cullingLayout,
          height,
          editorData,
          fontMetrics,
          lineStatusEnabled,
          textLines,
          hoveredStatusLineNumber,
          digitBaseline,
          hasExtension,
          breakpointsMap,
          replacedLineNumbers,
          gutterSide,
          editorDataState,
          hoverRenderer,
          lineHeight,
          cullingLayout.roundToPx(fontMetrics.topHalfLeading).toFloat(),
          DpSize(iconSize, iconSize),
          hoverWidgetsEnabled,
          hoveredLineNumber,
        ),
      )
    }
  }
}
