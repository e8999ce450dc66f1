/*
 * Draws an editor gutter for the visible lines, placing each item by top padding taken from that
 * line's metrics through toHeight with effectiveLineHeight. For each line it asks the extender's
 * viewport for a per-line extension, then places that extension's widget, its line status cell and
 * one status cell per interline above the line. After that it places one of three things: the
 * top-layer gutter widget, a line number widget carrying the line's breakpoints, or a hover
 * widget. Numbers of lines whose number gets covered go into the replacedLineNumbers list passed
 * in. A folding column spanning the full height is added last when the editor has folds.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import andel.lines.GutterWidget
import andel.lines.Line
import andel.lines.getGutterWidgets
import andel.text.TextLines
import andel.text.TextRange
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toHeight
import fleet.compose.foundation.culling.layout.CullingLayoutMeasureScope
import fleet.compose.theme.ActionContextCollector
import fleet.util.Multimap
import kotlin.math.roundToInt
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.remember
import elnovia.ui.withModifier
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.GutterHoverWidget
import elnovia.ui.components.editor.MonospacedFontMetrics

internal class EditorGutterEditorGutterClosure3x1x1x3(
  private val visibleLines: List<Line>,
  private val extender: GutterExtender?,
  private val hasFoldings: Boolean,
  private val layout: GutterLayout,
  private val cullingLayout: CullingLayoutMeasureScope,
  private val height: Int,
  private val editorData: EditorData,
  private val fontMetrics: MonospacedFontMetrics,
  private val lineStatusEnabled: Boolean,
  private val textLines: TextLines,
  private val hoveredLineNumberState: MutableState<Long?>,
  private val digitBaseline: Float,
  private val hasExtension: Boolean,
  private val breakpointsMap: Multimap<Long, EditorBreakpoint>,
  private val replacedLineNumbers: MutableList<Long>,
  private val gutterSide: GutterSide,
  private val editorDataState: State<EditorData>,
  private val hoverRenderer: GutterHoverWidget?,
  private val lineHeight: Float,
  private val topHalfLeading: Float,
  private val breakpointIconSize: DpSize,
  private val hoverWidgetsEnabled: Boolean,
  private val hoveredLineNumberDelegate: MutableState<Long?>
) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(p1: BoxScope) {
    // With no visible lines nothing is drawn, not even the folding column. The first line is also
    // handed to getGutterWidgets for every line.
    val first = visibleLines.firstOrNull() ?: return
    // Every layout below is placed in this context, each inside its own enterScope/exitScope pair.
    val context = p1 as ElnoviaContext
    var viewportExtender: GutterExtender.Viewport? = null
    val currentExtender = extender
    // The viewport is queried only when there is an extension column to fill or line statuses are
    // on. Otherwise viewportExtender stays null, every extension below is null, and only widgets,
    // line numbers and folds are drawn.
    if (currentExtender != null && (currentExtender.extensionWidth > 0.dp || lineStatusEnabled)) {
      viewportExtender = currentExtender.queryViewport?.invoke(p1, visibleLines)
    }
    // The body composes again alone when the hovered line changes: the lines it replaces are those of this pass only.
    replacedLineNumbers.clear()
    for (visibleLine in visibleLines) {
      // The text line is found from the visual line's start offset, so visual lines that start
      // inside the same text line share its number.
      val textLine = textLines.atCharOffset(visibleLine.from)
      val lineNumber = textLine.lineNumber
      // Folds are queried over the line's range only when the editor has foldings; they are used
      // for interline lookup and for widget lookup.
      val folds = if (hasFoldings) editorData.folds.query(visibleLine.from, visibleLine.to).asSequence() else emptySequence()
      val forLine = viewportExtender?.forLineProvider
      // Computed once per line, this is given to the extension through VisibleLine and also used
      // below to stack the interline status cells.
      val interlinesAbove = interlinesAboveLine(editorData.interlines, visibleLine, folds, textLine.isLastLine)
      val extension = forLine?.invoke(p1, GutterExtender.VisibleLine(
        visibleLine,
        textLine,
        toLineMetrics(visibleLine, fontMetrics.effectiveLineHeight),
        interlinesAbove,
        hoveredLineNumberState,
        fontMetrics.topHalfLeading,
        cullingLayout.toDp(digitBaseline),
        fontMetrics.effectiveLineHeight
      ))
      if (hasExtension && extension != null) {
        val extensionComposable = extension.extension
        if (extensionComposable != null) {
          Runtime.enterScope(context, 276)
          // The extension fills the extension column from the line's top, as tall as the line's
          // total height.
          context.withModifier(Modifier.padding(top = toHeight(visibleLine.lineTop, fontMetrics.effectiveLineHeight)).size(layout.extensionWidth, toHeight(visibleLine.totalHeight, fontMetrics.effectiveLineHeight)), extensionComposable)
          Runtime.exitScope(context)
        }
      }
      if (lineStatusEnabled && extension != null) {
        val lineStatus = extension.lineStatus
        if (lineStatus != null) {
          Runtime.enterScope(context, 277)
          // The status cell is shifted right by extensionWidth so it sits after the extension
          // column, with statusWidth as its width.
          context.withModifier(Modifier.padding(top = toHeight(visibleLine.lineTop, fontMetrics.effectiveLineHeight)).absolutePadding(left = layout.extensionWidth).size(layout.statusWidth, toHeight(visibleLine.totalHeight, fontMetrics.effectiveLineHeight)), lineStatus)
          Runtime.exitScope(context)
        }
        val interlinesStatus = extension.interlines
        if (interlinesStatus != null) {
          // The interlines above the line stack down from the line's top, each as high as it says.
          var interlineTop = visibleLine.lineTop
          for ((interlineId, interline) in interlinesAbove) {
            Runtime.enterScope(context, 278)
            context.withModifier(Modifier.padding(top = toHeight(interlineTop, fontMetrics.effectiveLineHeight)).absolutePadding(left = layout.extensionWidth).size(layout.statusWidth, toHeight(interline.height, fontMetrics.effectiveLineHeight))) { interlineContext ->
              interlinesStatus(interlineContext, interlineId, interline)
            }
            Runtime.exitScope(context)
            // The running top grows by each interline's height: with lineTop 10 and interlines of
            // heights 2 and 3, the cells start at 10 and 12, and the top ends at 15.
            interlineTop += interline.height
          }
        }
      }
      // Looked up for every line but used only in the breakpoint branch below.
      val breakpointsOnLine = breakpointsMap.get(lineNumber)
      // The range ends one before the line's end but never before its start: a line from 40 to 50
      // queries TextRange(40, 49), and a line from 40 to 40 queries TextRange(40, 40). Of several
      // widgets, the one with the highest layer wins.
      val topWidget = getGutterWidgets(editorData.gutterWidgets, TextRange(visibleLine.from, (visibleLine.to - 1L).coerceAtLeast(visibleLine.from)), folds, first).maxByOrNull { (it.data as GutterWidget).layer }
      if (topWidget != null) {
        if ((topWidget.data as GutterWidget).replaceLineNumber) {
          // Lines drawn by the breakpoint branch and the hovered line are added to this same list
          // further down.
          replacedLineNumbers.add(lineNumber)
        }
        // The widget height leaves out the interlines above and below, clamped at zero: a total of
        // 5 with 1 above and 1 below gives toHeight(3, ...).
        val widgetHeight = toHeight(visibleLine.totalHeight - visibleLine.interlineHeightAbove - visibleLine.interlineHeightBelow, fontMetrics.effectiveLineHeight).coerceAtLeast(0.dp)
        Runtime.enterScope(context, 279)
        // Widths and height are rounded to pixels here. The content closure captures
        // editorDataState and the chosen widget.
        GutterWidgetLayout(
          context,
          gutterSide,
          cullingLayout.roundToPx(layout.widgetColumnWidth),
          cullingLayout.roundToPx(widgetHeight),
          cullingLayout.roundToPx(layout.lineNumberColumnWidth),
          (topWidget.data as GutterWidget).replaceLineNumber,
          gutterItemPosition(Modifier, visibleLine, fontMetrics.effectiveLineHeight).absolutePadding(left = layout.lineNumberColumnLeftOffset),
          Runtime.closure(arrayOf<Any?>(editorDataState, topWidget), EditorGutterEditorGutterClosure3x1x1x3x1x3(editorDataState, topWidget))
        )
        Runtime.exitScope(context)
      } else if (hoverRenderer == null || visibleLine.from != textLine.fromChar) {
        // only the first visual line of a text line gets a line number widget
      } else if (!breakpointsOnLine.isEmpty()) {
        // A line with breakpoints gets the widget whether or not it is hovered, and its number
        // always counts as replaced.
        replacedLineNumbers.add(lineNumber)
        Runtime.enterScope(context, 280)
        // The collector comes from context.remember, so a later pass reuses it instead of creating
        // a new one. It is then handed to lineNumberGutterWidget.
        val collector = context.remember {
          ActionContextCollector()
        }
        Runtime.exitScope(context)
        Runtime.enterScope(context, 282)
        GutterLineNumberWidgetLayout(
          context,
          cullingLayout.roundToPx(layout.lineNumberColumnWidth),
          lineHeight.roundToInt(),
          topHalfLeading.roundToInt(),
          lineNumberGutterWidget(gutterItemPosition(Modifier, visibleLine, fontMetrics.effectiveLineHeight).absolutePadding(left = layout.lineNumberColumnLeftOffset, right = gutterPadding), lineNumber, hoverRenderer, collector),
          Runtime.closure(arrayOf<Any?>(hoverRenderer, lineNumber, breakpointsOnLine, breakpointIconSize), EditorGutterEditorGutterClosure3x1x1x3x1x4(hoverRenderer, lineNumber, breakpointsOnLine, breakpointIconSize))
        )
        Runtime.exitScope(context)
      } else if (hoverWidgetsEnabled) {
        // Every line's cell takes a click, the widget shows on the hovered one only: a click right after the pointer
        // came (before the body composed again for the line it hovers) acts on the line under it.
        val hovered = hoveredLineNumberDelegate.value == lineNumber
        if (hovered) replacedLineNumbers.add(lineNumber)
        Runtime.enterScope(context, 283)
        val collector = context.remember {
          ActionContextCollector()
        }
        Runtime.exitScope(context)
        Runtime.enterScope(context, 285)
        GutterLineNumberWidgetLayout(
          context,
          cullingLayout.roundToPx(layout.lineNumberColumnWidth),
          lineHeight.roundToInt(),
          topHalfLeading.roundToInt(),
          lineNumberGutterWidget(gutterItemPosition(Modifier, visibleLine, fontMetrics.effectiveLineHeight).absolutePadding(left = layout.lineNumberColumnLeftOffset, right = gutterPadding), lineNumber, hoverRenderer, collector),
          Runtime.closure(arrayOf<Any?>(hoverRenderer, breakpointIconSize, hovered), EditorGutterEditorGutterClosure3x1x1x3x1x5(hoverRenderer, breakpointIconSize, hovered))
        )
        Runtime.exitScope(context)
      }
    }
    // When there are no foldings, no folding column or folding state is created.
    if (hasFoldings) {
      Runtime.enterScope(context, 286)
      // The remembered range starts as null and is passed, together with
      // hoveredLineNumberDelegate, to the folding content.
      val rememberedState = context.remember {
        mutableStateOf<LongRange?>(null)
      }
      Runtime.exitScope(context)
      // The folding column starts right after the line number column, at
      // lineNumberColumnLeftOffset plus lineNumberColumnWidth, and spans the whole gutter height.
      Box(context, Modifier.absolutePadding(left = layout.lineNumberColumnLeftOffset + layout.lineNumberColumnWidth).size(layout.foldingWidth, cullingLayout.toDp(height)), content = Runtime.closure(arrayOf<Any?>(visibleLines, editorData, fontMetrics), EditorGutterEditorGutterClosure3x1x1x3x2(visibleLines, editorData, fontMetrics, rememberedState, hoveredLineNumberDelegate)))
    }
  }
}
