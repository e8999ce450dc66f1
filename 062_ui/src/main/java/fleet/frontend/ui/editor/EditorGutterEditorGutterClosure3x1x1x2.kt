/*
 * Paints the editor gutter background, line numbers and full-line highlight borders for each
 * visible line, as a draw callback on a DrawScope. It walks visibleLines in order and shifts the
 * canvas down by each line's rounded total height, so every rectangle inside the loop is placed
 * relative to the current line's top. Per line it paints, in this order: the current-line
 * background, the full-line attribute background, the line number, then the full-line border. The
 * canvas is saved before the walk and restored in a finally block, so the shifts never leak into
 * later drawing.
 */
package fleet.frontend.ui.editor

import andel.lines.Line
import andel.text.TextLine
import andel.text.TextLines

import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.toHeight

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Theme
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.components.editor.queryFullLineAttribute

/**
 * Selection, caret, colors and sizes are fixed at construction, so they hold for one paint only.
 * Focus state is the exception: it is read while drawing.
 */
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
  private val focusState: ClosureContext.() -> FocusState?,
  private val focusedCurrentLineBackgroundColor: Color,
  private val defaultCurrentLineBackgroundColor: Color,
  private val widthAsFloat: Float,
  private val lineHeight: Float,
  private val replacedLineNumbers: List<Long>,
  private val lineNumbersEnabled: Boolean,
  private val lineNumberColumnLeftAsFloat: Float,
  private val layout: GutterLayout,
  private val gutterSide: GutterSide,
  private val selectedLineNumberColor: Color,
  private val defaultLineNumberColor: Color,
) : (DrawScope) -> Unit {
  override fun invoke(drawScope: DrawScope) {
    with(drawScope) {
      val iterator = visibleLines.iterator()
      // An empty visibleLines gives null here, and then nothing is read or drawn.
      val first = if (iterator.hasNext()) iterator.next() else null
      // When consecutive visual lines start in the same text line, this keeps that line's number
      // from being drawn more than once.
      var previousLineNumber: Long? = null

      if (first != null) {
        val digitTextLines = elnoviaContext.read(digitTextLinesState)

        // Falls back to LineNumberRenderer.Default when the editor meta holds no renderer.
        val lineNumberRenderer = editorData.meta.get(LineNumberRenderer) ?: LineNumberRenderer.Default

        val canvas = drawContext.canvas
        try {
          canvas.save()
          // Moves the origin to the line's top, converted with the effective line height and
          // rounded to whole pixels. It is used once, for the first line; later lines are reached
          // by the relative shift at the end of each pass.
          fun DrawScope.transformTo(line: Line) {
            drawContext.transform.translate(top = roundToPx(toHeight(line.getLineTop(), fontMetrics.getEffectiveLineHeight())).toFloat())
          }
          var line: Line = first
          transformTo(line)
          loop@ while (true) {
            // The text line is looked up by the visual line's start offset. Its number drives the
            // selection, caret and line-number checks below.
            val fileLocation: TextLine = textLines.atCharOffset(line.from)
            val lineNumber: Long = fileLocation.lineNumber
            val lastLine: Boolean = fileLocation.isLastLine
            val totalHeight = roundToPx(toHeight(line.getTotalHeight(), fontMetrics.getEffectiveLineHeight())).toFloat()
            val interlineHeightAbove = roundToPx(toHeight(line.getInterlineHeightAbove(), fontMetrics.getEffectiveLineHeight())).toFloat()
            val interlineHeightBelow = roundToPx(toHeight(line.getInterlineHeightBelow(), fontMetrics.getEffectiveLineHeight())).toFloat()

            val isRangeSelectionLine = fromSelectionLine != toSelectionLine
            val isLineSelected = isRangeSelectionLine && (fromSelectionLine <= lineNumber && lineNumber <= toSelectionLine)
            val selectedLine = isLineSelected || caretLine == lineNumber && paintCurrentLine

            val fullLine = queryFullLineAttribute(editorData.markup, line, theme)

            if (lineNumber == caretLine && paintCurrentLine) {
              drawRect(
                color = when (focusState(elnoviaContext)?.isFocused) {
                  true -> focusedCurrentLineBackgroundColor
                  else -> defaultCurrentLineBackgroundColor
                },
                topLeft = Offset(0.0f, interlineHeightAbove),
                size = Size(
                  width = widthAsFloat,
                  height = lineHeight,
                )
              )
            }

            if (fullLine != null) {
              val (attributes, range) = fullLine
              if (attributes.backgroundColor != null) {
                // For example, with a line spanning offsets 10 to 20 and a range of 10 to 15, the
                // range starts here and ends inside the line. It is then fully rendered in this
                // single line, so the interline bands above and below are left unpainted.
                val isFullLineRendered = range.start == line.from
                // A range ending exactly at line.to counts as ending here only on the file's last
                // line; otherwise it is treated as continuing into the next line.
                val isLastLine = range.end < line.to || (range.end == line.to && lastLine)
                val fullyRenderedInSingleLine = isFullLineRendered && isLastLine

                // The band above the line is filled only when the highlight runs on from a
                // previous line or into the next, so that stacked lines join without gaps.
                if (!fullyRenderedInSingleLine) {
                  drawRect(
                    color = attributes.backgroundColor!!,
                    topLeft = Offset.Zero,
                    size = Size(
                      width = widthAsFloat,
                      height = interlineHeightAbove,
                    )
                  )
                }

                drawRect(
                  color = attributes.backgroundColor!!,
                  topLeft = Offset(0.0f, interlineHeightAbove),
                  size = Size(
                    width = widthAsFloat,
                    height = lineHeight,
                  )
                )

                if (!fullyRenderedInSingleLine) {
                  drawRect(
                    color = attributes.backgroundColor!!,
                    topLeft = Offset(0.0f, interlineHeightAbove + lineHeight),
                    size = Size(
                      width = widthAsFloat,
                      height = interlineHeightBelow,
                    )
                  )
                }
              }
            }

            // The number is skipped when it is listed in replacedLineNumbers or when line numbers
            // are disabled. Its vertical offset is the interline height above, so it sits level
            // with the text row.
            if (previousLineNumber == null || previousLineNumber != lineNumber) {
              if (!replacedLineNumbers.contains(lineNumber) && lineNumbersEnabled)
              drawLineNumber(
                lineNumberRenderer.getLineNumberString(lineNumber, caretLine),
                lineNumberColumnLeftAsFloat,
                interlineHeightAbove,
                roundToPx(layout.lineNumberColumnWidth).toFloat(),
                gutterSide,
                when {
                  selectedLine -> selectedLineNumberColor
                  else -> defaultLineNumberColor
                },
                digitTextLines
              )
            }

            if (fullLine != null) {
              val (attributes, range) = fullLine
              val color = attributes.decoration?.borderColor
              if (color != null) {
                val strokeWidth = 1f
                val isFullLineRendered = range.start == line.from
                // Same end test as for the background: the range must end inside this line, or
                // exactly at its end on the file's last line.
                val isLastLine = range.end < line.to || (range.end == line.to && lastLine)

                if (isFullLineRendered) {
                  // The top border sits at the text row when the range also ends here. When the
                  // range continues, it moves up to 0 so that it covers the interline band above.
                  val top = if (isLastLine) {
                    interlineHeightAbove
                  }
                  else {
                    0f
                  }
                  drawRect(
                    color = color,
                    topLeft = Offset(0.0f, top),
                    size = Size(
                      width = widthAsFloat,
                      height = strokeWidth,
                    )
                  )
                }

                if (isLastLine) {
                  // The bottom edge is the row's end, shifted by the stroke width so the 1px
                  // border lies inside it. For a range that started on an earlier line, the offset
                  // is lineHeight without interlineHeightAbove.
                  val top = if (isFullLineRendered) {
                    interlineHeightAbove + lineHeight
                  }
                  else {
                    lineHeight
                  }
                  drawRect(
                    color = color,
                    topLeft = Offset(0.0f, top - strokeWidth),
                    size = Size(
                      width = widthAsFloat,
                      height = strokeWidth,
                    )
                  )
                }
              }
            }

            // This is a relative shift by the rounded total height, so the next line's origin is
            // its own top. It must come after all drawing for the current line.
            drawContext.transform.translate(top = totalHeight)
            previousLineNumber = lineNumber
            // The loop ends here, once the iterator is exhausted.
            if (!iterator.hasNext()) break@loop
            else line = iterator.next()
          }
        }
        finally {
          // Undoes every translation made above, including when drawing throws.
          canvas.restore()
        }
      }
    }
  }
}
