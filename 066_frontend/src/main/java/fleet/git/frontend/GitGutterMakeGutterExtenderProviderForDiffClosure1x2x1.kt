/*
 * Builds the git gutter viewport for the visible lines. It maps the first and last visible line to
 * document line numbers, builds one diff chunk for that span, and returns a provider that makes
 * one canvas per line. Each canvas draws a status marker when the line's status is not SAME and
 * attaches pointer input bound to this line and the document diff. Hover colouring comes from the
 * shared hoveredStatusLineNumber state. The chunk is computed once per invoke and captured by
 * every per-line lambda.
 */
package fleet.git.frontend

import andel.lines.Line
import andel.text.textLines
import com.jetbrains.rhizomedb.takeIfExists
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.unit.DpOffset
import fleet.common.document.EditorEntity
import fleet.diff.frontend.DocumentDiff
import fleet.diff.frontend.GutterDiffLineType
import fleet.frontend.ui.editor.GutterExtender
import fleet.frontend.ui.editor.lineStatusWidth
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal class GitGutterMakeGutterExtenderProviderForDiffClosure1x2x1(private val editorData: EditorData,
                                                                      private val documentDiff: DocumentDiff,
                                                                      private val excludeFragments: Set<Int>,
                                                                      private val editorEntity: EditorEntity) : Function2<ElnoviaContext, List<Line>, GutterExtender.Viewport> {
  override fun `invoke`(context: ElnoviaContext, visibleLines: List<Line>): GutterExtender.Viewport {
    val textLines = editorData.text.view().textLines()
    // charCount is widened to Long so it can be compared with the Long-converted line offsets.
    val textLength = editorData.text.view().charCount.toLong()
    // Diff is built only for the lines currently visible in the viewport
    val fromLineIdx = textLines.atCharOffset(visibleLines.first().from.toLong().coerceAtMost(textLength).toInt()).lineNumber
    val toLineIdx = textLines.atCharOffset(visibleLines.last().to.toLong().coerceAtMost(textLength).toInt()).lineNumber
    // Fragments whose indices are in excludeFragments are passed on to the chunk builder. A staged diff is deleted once
    // nothing of its file is staged (a commit); the gutter's body can compose again alone before the editor drops these
    // marks, and then marks no line.
    val diff = buildDiffChunk(documentDiff.takeIfExists(), fromLineIdx, toLineIdx, excludedFragments = excludeFragments)
    return GutterExtender.Viewport(forLineProvider = { visibleLine ->
      GutterExtender.ForLine(forLine = {
        val rects: Pair<DpOffset, DrawScope.() -> Unit>?
        val lineNumber = visibleLine.text.lineNumber
        val gutterDiffLine = diff.getStatus(lineNumber)
        if ((gutterDiffLine.type !== GutterDiffLineType.SAME))
        {
          // Reading the MutableState inside this composable makes the line recompose when the
          // hover moves.
          val hoveredLineNumber = visibleLine.hoveredStatusLineNumber.value
          // A line counts as hovered when checkInOneRange groups it with the hovered line, so a
          // range can highlight together.
          val isHovered = hoveredLineNumber != null && diff.checkInOneRange(lineNumber, hoveredLineNumber)
          val color = getLineStatusColor(type = diff.getStatus(lineNumber).type, defaultColor = null, isHovered = isHovered)
          // The offset and draw block are computed outside onDraw, so the canvas only translates
          // and runs the block.
          rects = fullLineStatusRect(visibleLine = visibleLine,
                                     gutterDiffLine = gutterDiffLine,
                                     isHovered = isHovered,
                                     text = editorData.text,
                                     interlines = editorData.interlines,
                                     color = color)
        }
        else
        {
          // SAME lines still get a canvas and pointer input, but they draw nothing.
          rects = null
        }
        Canvas(modifier = Modifier.linePointerInput(documentDiff,
                                                    editorEntity,
                                                    visibleLine.hoveredStatusLineNumber,
                                                    lineNumber,
                                                    false)
                 .size(lineStatusWidth, visibleLine.metrics.totalHeight), onDraw = {
          if ((rects != null))
          {
            val (dpOffset, block) = rects
            // The DpOffset is converted to pixels through the DrawScope's density.
            val offset = dpOffset.toOffset()
            // translate shifts the origin only while the block runs, so the block draws relative
            // to the marker's offset.
            translate(offset.x, offset.y) { block(this) }
          }
        })
      }, interlines = null)
    })
  }

}
