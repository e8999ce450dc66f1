/*
 * Deletes the breakpoint anchors on a single line of an editor's document. The line comes from the
 * line-number requirement when it resolves, or else from the primary caret offset. Either source
 * becomes a breakpoint line offset, which is then mapped back to a line number.
 */
package fleet.frontend.debug

import andel.text.textLines
import com.jetbrains.rhizomedb.entities
import fleet.common.debug.DebugBreakpointAnchorEntity
import fleet.common.debug.DebugBreakpointEntity
import fleet.common.document.EditorEntity
import fleet.common.document.line
import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.editor.getMultiCaret
import fleet.kernel.shared
import elnovia.model.Requirement

internal class DeleteBreakpointsAtLine(
  private val editor: EditorEntity,
  private val lineNumberReq: Requirement<Int?>,
) : (PerformChangeScope) -> Unit {
  override fun invoke(scope: PerformChangeScope) {
    val document = editor.document
    val lineNumber = scope.getValue(lineNumberReq)
    val lineOffset = when {
      lineNumber != null -> DebugBreakpointEntity.breakpointLineOffsetByLine(document, lineNumber)
      else -> DebugBreakpointEntity.breakpointLineOffsetByOffset(document, editor.getMultiCaret().primaryCaret.offset)
    }

    val existingBreakpoints = entities(DebugBreakpointAnchorEntity.documentAttr, document).filter {
      val offset = it.offsetAnchor.line
      // The line number is recomputed for every anchor, and the comparison is between line
      // numbers, not offsets.
      offset == document.text.view().textLines(true).offsetToLineNumber(lineOffset)
    }

    // When no anchor matches, no shared change is issued.
    if (existingBreakpoints.isNotEmpty()) {
      scope.shared(DeleteExistingBreakpoints(existingBreakpoints))
    }
  }
}
