/*
 * Links terminal scrolling to the UI following mechanism under TerminalFollowingKey. computeHints
 * turns the visible editor range into a chunk number counted from firstHistoryLineNumber plus a
 * range relative to that chunk's start; processHints reverses this with lexemeStore's accumulated
 * metrics and scrolls the editor when the result changes.
 */
package fleet.frontend.run.impl.terminal.view

import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.lexer.LexRope
import andel.lexer.LexZipper
import andel.text.TextRange
import androidx.compose.runtime.Composable
import fleet.frontend.run.impl.terminal.TerminalLexeme
import fleet.frontend.run.impl.terminal.TerminalScrollCommandAuthor
import fleet.frontend.run.impl.terminal.VisibleOffsets
import fleet.frontend.ui.following.onFollowed
import fleet.frontend.ui.following.onFollowing
import fleet.util.nextLongValue
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.set
import elnovia.state
import elnovia.ui.components.editor.EditorModel

@Composable
internal fun ElnoviaContext.terminalScrollFollowing(
  editorModel: EditorModel,
  visibleOffsets: StateCell<VisibleOffsets>,
  lexemeStore: LexRope<TerminalLexeme>,
  firstHistoryLineNumber: Long,
) {
  onFollowing(key = TerminalFollowingKey, processHints = { (lineNumber: Long, hintOffsets: TextRange) ->
    // hint offsets are relative to the chunk of the given history line
    val offsets = run {
      // Line numbers before the first history line are used as absolute offsets without
      // adjustment.
      if (firstHistoryLineNumber > lineNumber) {
        hintOffsets
      }
      else {
        val scrollToriginChunkZipper = LexZipper.scanToChunkIndex(lexemeStore.zipper(), (lineNumber - firstHistoryLineNumber).toInt())
        // A chunk that cannot be found resolves to an empty range at the document end.
        if(scrollToriginChunkZipper == null) {
          val editorTextLength = editorModel.editor.document.text.charCount
          TextRange(editorTextLength, editorTextLength)
        } else {
          // Adding the chunk's accumulated charCount makes the range absolute: 500 with hint
          // 10..20 gives 510..520.
          val charsOffsetFromHistory = scrollToriginChunkZipper.acc.charCount
          TextRange(hintOffsets.start + charsOffsetFromHistory, hintOffsets.end + charsOffsetFromHistory)
        }
      }
    }
    val oldRangeCell = state { offsets }
    val oldRange = read(oldRangeCell)
    if (oldRange != offsets && offsets.start >= 0 && offsets.end >= 0) {
      // Scrolls only if the range differs from the one stored by the previous call and neither end
      // is negative.
      editorModel.mutate {
        scrollTo(EditorScrollCommand(offsets.start,
                                     offsets.end,
                                     scrollTypeVertical = EditorScrollKind.Smallest,
                                     scrollTypeHorizontal = EditorScrollKind.Smallest,
                                     heavy = true,
                                     seqNo = nextLongValue(),
                                     author = TerminalScrollCommandAuthor))
      }
    }
    oldRangeCell.set(value = offsets)
  })

  onFollowed(key = TerminalFollowingKey, computeHints = {
    val (start, end) = read(visibleOffsets).toTextRange()
    val terminalOffsetsConsideringHistory = if (start != -1L || end != -1L) {
      val startChunkZipper = LexZipper.scanToCharIndex(lexemeStore.zipper(), start.toInt())
      // A start past all chunks falls back to the last chunk; the !! requires lexemeStore to hold
      // at least one chunk.
      val startZipper = startChunkZipper ?: LexZipper.scanToChunkIndex(lexemeStore.zipper(), lexemeStore.metrics.chunkCount - 1)!!
      val relativeChunkAcc = startZipper.acc
      Pair(firstHistoryLineNumber + relativeChunkAcc.chunkCount, TextRange(start - relativeChunkAcc.charCount, end - relativeChunkAcc.charCount))
    }
    else {
      Pair(0L, TextRange(start, end))
    }
    terminalOffsetsConsideringHistory
  })
}
