/*
 * Paints the gutter's per-line background layer before its content: the current-line band,
 * full-line markup backgrounds with their borders, and line numbers, for each visible line in
 * order. One canvas origin walks down the gutter, starting at the first line's top and moving by
 * each line's rounded total height. Within each line's block, y runs from the interline gap above
 * (topHeight), through the row (itemHeight), to the gap below (bottomHeight). previousLineNumber
 * carries over between iterations so wrapped visual lines of one text line show the number once.
 * The save/restore pair in try/finally removes all the accumulated translations, even if drawing
 * throws.
 */
package fleet.frontend.ui.editor

import andel.lines.Line
import andel.text.TextLine
import andel.text.TextLines
import andel.text.TextRange
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.toHeight
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.TextAttributes
import fleet.util.openmap.Key
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Theme
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorDataKey
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.components.editor.queryFullLineAttribute

internal class EditorGutterEditorGutterClosure3x1x1x2(
  private val visibleLines: List<Line>,
  private val elnoviaContext: ElnoviaContext,
  private val digitTextLinesState: StateCell<Map<Char, TextLayoutResult>>,
  private val editorData: EditorData,
  private val fontMetrics: MonospacedFontMetrics,
  private val textLines: TextLines,
  private val fromSelectionLine: Long,
  private val toSelectionLine: Long,
  private val caretLine: Long,
  private val paintCurrentLine: Boolean,
  private val theme: Theme,
  private val focusState: (ClosureContext).() -> FocusState?,
  private val focusedCurrentLineBackgroundColor: Color,
  private val defaultCurrentLineBackgroundColor: Color,
  private val widthAsFloat: Float,
  private val lineHeight: Float,
  private val replacedLineNumbers: List<Long>,
  private val lineNumbersEnabled: Boolean,
  private val lineNumberColumnLeftAsFloat: Float,
  private val gutterLayout: GutterLayout,
  private val gutterSide: GutterSide,
  private val selectedLineNumberColor: Color,
  private val defaultLineNumberColor: Color,
) : Function1<DrawScope, Unit> {
  override fun invoke(drawBehind: DrawScope) {
    val visibleLineIterator: Iterator<Line> = visibleLines.iterator()

    // With no visible lines nothing is drawn and the canvas is never saved, so there is nothing to
    // restore.
    if (!visibleLineIterator.hasNext()) return

    // Starts as null so the first visible line is never treated as a repeat.
    var previousLineNumber: Long? = null

    val digitTextLines: Map<Char, TextLayoutResult> = elnoviaContext.read(digitTextLinesState)

    val metaKey: EditorDataKey<LineNumberRenderer> = LineNumberRenderer

    // Falls back to LineNumberRenderer.Default when the editor meta holds no renderer.
    val lineNumberRenderer: LineNumberRenderer = editorData.meta.get(metaKey) ?: LineNumberRenderer.Default

    val canvas: Canvas = drawBehind.drawContext.canvas
    val fontMetrics: MonospacedFontMetrics = fontMetrics
    val textLines: TextLines = textLines
    val from: Long = fromSelectionLine
    val to: Long = toSelectionLine
    val caretLine: Long = caretLine
    val paintCurrentLine: Boolean = paintCurrentLine
    val editorData: EditorData = editorData
    val theme: Theme = theme
    val focusedCurrentLineBackgroundColor: Color = focusedCurrentLineBackgroundColor
    val unfocusedCurrentLineBackgroundColor: Color = defaultCurrentLineBackgroundColor
    val lineWidth: Float = widthAsFloat
    val itemHeight: Float = lineHeight
    val replacedLineNumbers: List<Long> = replacedLineNumbers
    val lineNumbersEnabled: Boolean = lineNumbersEnabled
    val leftOffset: Float = lineNumberColumnLeftAsFloat
    val gutterLayout: GutterLayout = gutterLayout
    val gutterSide: GutterSide = gutterSide
    val selectedColor: Color = selectedLineNumberColor
    val unselectedColor: Color = defaultLineNumberColor

    try {
      canvas.save()

      // The first line is taken before the loop because its lineTop sets the starting origin; the
      // loop then works as do-while over the rest.
      var line: Line = visibleLineIterator.next()

      // Moves the origin to the first line's top, converted with the effective line height and
      // rounded to whole pixels like every later step.
      drawBehind.drawContext.transform.translate(
        left = 0F,
        top = drawBehind.roundToPx(toHeight(line.lineTop, fontMetrics.effectiveLineHeight)).toFloat()
      )

      while (true) {
        // Several visual lines can map to the same text line, and so to the same lineNumber.
        val textLine: TextLine = textLines.atCharOffset(line.from)
        val lineNumber: Long = textLine.lineNumber
        val isLineLast: Boolean = textLine.isLastLine

        // All three heights are rounded to integer pixels so successive translations stay on pixel
        // boundaries.
        val totalHeight: Int = drawBehind.roundToPx(toHeight(line.totalHeight, fontMetrics.effectiveLineHeight))
        val topHeight: Int = drawBehind.roundToPx(toHeight(line.interlineHeightAbove, fontMetrics.effectiveLineHeight))
        val bottomHeight: Int = drawBehind.roundToPx(toHeight(line.interlineHeightBelow, fontMetrics.effectiveLineHeight))

        val isLineSelected: Boolean = from != to && from <= lineNumber && lineNumber <= to
        val isLineHighlighted: Boolean = isLineSelected || (caretLine == lineNumber && paintCurrentLine)

        val fullLineAttribute: Pair<TextAttributes, TextRange>? = queryFullLineAttribute(editorData.markup, line, theme)

        // The band covers only the row, not the interline gaps; a null focus state counts as
        // unfocused.
        if (caretLine == lineNumber && paintCurrentLine) {
          val state: FocusState? = focusState(elnoviaContext)
          val hasFocus: Boolean = state?.isFocused == true

          drawBehind.drawRect(
            color = if (hasFocus) focusedCurrentLineBackgroundColor else unfocusedCurrentLineBackgroundColor,
            topLeft = Offset(0F, topHeight.toFloat()),
            size = Size(lineWidth, itemHeight)
          )
        }

        if (fullLineAttribute != null) {
          val attributes: TextAttributes = fullLineAttribute.first
          val range: TextRange = fullLineAttribute.second

          if (attributes.backgroundColor != null) {
            // A range ending exactly at line.to ends here only on the document's last line;
            // otherwise it counts as continuing, so the gap below gets painted.
            val isRangeStartOnRenderedLine: Boolean = range.start == line.from
            val isRangeEndOnRenderedLine: Boolean = range.end < line.to || (range.end == line.to && isLineLast)

            // The background also covers the interline gaps unless the range both starts and ends on this line.
            if (!(isRangeStartOnRenderedLine && isRangeEndOnRenderedLine)) {
              drawBehind.drawRect(
                color = attributes.backgroundColor!!,
                topLeft = Offset.Zero,
                size = Size(lineWidth, topHeight.toFloat())
              )
            }

            // The row itself is always filled, whether or not the range starts or ends here.
            drawBehind.drawRect(
              color = attributes.backgroundColor!!,
              topLeft = Offset(0F, topHeight.toFloat()),
              size = Size(lineWidth, itemHeight)
            )

            if (!(isRangeStartOnRenderedLine && isRangeEndOnRenderedLine)) {
              drawBehind.drawRect(
                color = attributes.backgroundColor!!,
                topLeft = Offset(0F, (topHeight + itemHeight)),
                size = Size(lineWidth, bottomHeight.toFloat())
              )
            }
          }
        }

        // A line number already drawn for the previous visual line is not repeated.
        if (!(previousLineNumber == lineNumber || lineNumber in replacedLineNumbers) && lineNumbersEnabled) {
          // The label depends on both lineNumber and caretLine, so the renderer decides the text
          // for each line.
          val lineNumberLabel: String = lineNumberRenderer.getLineNumberString(lineNumber, caretLine)

          val columnWidth: Int = drawBehind.roundToPx(gutterLayout.lineNumberColumnWidth)

          // The number stands by the line's text, below the interline gap above (as the current-line band does).
          drawBehind.drawContext.transform.translate(left = 0F, top = topHeight.toFloat())
          drawBehind.drawLineNumber(
            lineNumberLabel,
            leftOffset,
            columnWidth,
            gutterSide,
            if (isLineHighlighted) selectedColor else unselectedColor,
            digitTextLines
          )
          // Undoes the shift above so the border rectangles and the final advance are measured
          // from the block top again.
          drawBehind.drawContext.transform.translate(left = 0F, top = -topHeight.toFloat())
        }

        // Reads the decoration afresh from fullLineAttribute on each call.
        fun decorationOrNull(): ElnoviaTextDecoration? {
          return fullLineAttribute?.first?.decoration
        }

        // Borders need only a decoration border colour; they are drawn even when the attribute has
        // no background colour.
        if (fullLineAttribute != null && decorationOrNull()?.borderColor != null) {
          val range: TextRange = fullLineAttribute.second

          val isRangeStartOnRenderedLine: Boolean = range.start == line.from
          val isRangeEndOnRenderedLine: Boolean = range.end < line.to || (range.end == line.to && isLineLast)

          val lineThickness = 1F

          // A range that also ends here gets its top edge at the row; one that continues gets it
          // at y=0, above the gap, matching the background painted over that gap.
          if (isRangeStartOnRenderedLine) {
            drawBehind.drawRect(
              color = decorationOrNull()?.borderColor!!,
              topLeft = Offset(0F, if (isRangeEndOnRenderedLine) topHeight.toFloat() else 0F),
              size = Size(lineWidth, lineThickness)
            )
          }

          if (isRangeEndOnRenderedLine) {
            // When the range did not start on this line, the bottom edge sits at the bottom of the
            // interline gap below, matching the painted background block.
            drawBehind.drawRect(
              color = decorationOrNull()?.borderColor!!,
              topLeft = Offset(0F, if (isRangeStartOnRenderedLine) (topHeight + itemHeight - lineThickness) else (topHeight + itemHeight + bottomHeight - lineThickness)),
              size = Size(lineWidth, lineThickness)
            )
          }
        }

        // Advances by the whole block height, so the next iteration's y=0 is the top of that
        // line's gap above.
        drawBehind.drawContext.transform.translate(left = 0F, top = totalHeight.toFloat())

        previousLineNumber = lineNumber

        // Leaving the loop here lets the finally block undo every translation made above.
        if (!visibleLineIterator.hasNext()) break
        line = visibleLineIterator.next()
      }
    }
    finally {
      canvas.restore()
    }
  }
}
