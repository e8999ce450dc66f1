/*
 * Acts as the measure step of the editor gutter's culling layout: it sizes the gutter and hands
 * the drawing of its content to a nested closure. Width comes from the gutter layout. Height comes
 * from the editor data and the effective line height. Both are clamped to the incoming constraints
 * before use. Every value captured in the constructor is passed on unchanged to the content
 * closure, together with the constrained size and the rounded line height.
 */
package fleet.frontend.ui.editor

import andel.text.TextLines

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth

import fleet.compose.foundation.culling.layout.CullingLayoutMeasureScope
import fleet.compose.theme.text.TextSpec
import fleet.util.Multimap

import elnovia.ClosureContext
import elnovia.model.Theme
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.GutterHoverWidget
import elnovia.ui.components.editor.MonospacedFontMetrics

internal class EditorGutterEditorGutterClosure3x1(
  private val layout: GutterLayout,
  private val editorData: EditorData,
  private val fontMetrics: MonospacedFontMetrics,
  private val gutterTextSpec: TextSpec,
  private val gutterTextStyle: TextStyle,
  private val theme: Theme,
  private val paintCurrentLine: Boolean,
  private val textLines: TextLines,
  private val fromSelectionLine: Long,
  private val toSelectionLine: Long,
  private val caretLine: Long,
  private val focusState: (ClosureContext) -> FocusState?,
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
) : (CullingLayoutMeasureScope, Constraints) -> MeasureResult {
  override fun invoke(cullingLayout: CullingLayoutMeasureScope, constraints: Constraints): MeasureResult {
    val gutterWidth = cullingLayout.roundToPx(layout.width)
    // The clamped width, not the raw one, is what the layout reports and what the content draws
    // into; e.g. a 48 px gutter under a maximum width of 40 px becomes 40.
    val gutterWidthConstrained = constraints.constrainWidth(gutterWidth)
    // gutterHeight derives the height from the editor data and line height, and it is then clamped
    // the same way as the width.
    val gutterHeight = gutterHeight(cullingLayout, editorData, fontMetrics.effectiveLineHeight)
    val gutterHeightConstrained = constraints.constrainHeight(gutterHeight)
    // Rounded once here so every row in the content uses the same whole-pixel line height, which
    // is passed on as a Float.
    val lineHeightRounded = cullingLayout.roundToPx(fontMetrics.effectiveLineHeight)
    // The array given to the runtime holds the same values that the content closure receives,
    // though not in the same order; the closure also receives the measure scope itself, which the
    // array does not.
    return cullingLayout.layout(gutterWidthConstrained, gutterHeightConstrained, content = elnovia.impl.Runtime.closure(arrayOf<Any?>(gutterWidthConstrained, layout, fontMetrics, gutterTextSpec, gutterTextStyle, editorData, theme, paintCurrentLine, gutterHeightConstrained, lineHeightRounded.toFloat(), textLines, fromSelectionLine, toSelectionLine, caretLine, focusState, lineNumbersEnabled, gutterSide, extender, lineStatusEnabled, hasFoldings, digitBaseline, hasExtension, breakpointsMap, editorDataState, hoverRenderer, hoverWidgetsEnabled),
      EditorGutterEditorGutterClosure3x1x1(
        gutterWidthConstrained,
        cullingLayout,
        layout,
        fontMetrics,
        editorData,
        theme,
        paintCurrentLine,
        gutterHeightConstrained,
        textLines,
        fromSelectionLine,
        toSelectionLine,
        caretLine,
        focusState,
        lineHeightRounded.toFloat(),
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
        gutterTextSpec,
        gutterTextStyle)
    ))
  }
}
