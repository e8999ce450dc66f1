/*
 * Keeps one terminal's scroll position in step with another's under TerminalFollowingKey. The
 * followed side turns its visible offsets into an absolute head line plus a range relative to that
 * line's chunk. The following side maps this pair back into offsets within its own lexeme store.
 * It mutates its editor only when the mapped range changed.
 */
package fleet.frontend.run.impl.terminal.view

import andel.lexer.LexRope
import andel.text.TextRange
import androidx.compose.runtime.Composable
import fleet.frontend.run.impl.terminal.TerminalLexeme
import fleet.frontend.run.impl.terminal.VisibleOffsets
import fleet.frontend.ui.following.onFollowed
import fleet.frontend.ui.following.onFollowing
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.serializer
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.set
import elnovia.state
import elnovia.ui.components.editor.EditorModel

@Composable
fun ElnoviaContext.terminalScrollFollowing(
  editorModel: EditorModel,
  visibleOffsets: StateCell<VisibleOffsets>,
  lexemeStore: LexRope<TerminalLexeme>,
  firstHistoryLineNumber: Long,
) {
  run {
    onFollowing(TerminalFollowingKey, PairSerializer(Long.serializer(), TextRange.serializer())) { (leaderHeadLine, leaderOldVisibleRange) ->
      val leaderNewVisibleRange =
        if (firstHistoryLineNumber > leaderHeadLine) {
          // Example: with a first history line of 100 and a head line of 90, the leader's range is
          // used unchanged.
          leaderOldVisibleRange
        }
        else {
          // The chunk index counts from this store's first line; with a first line of 100 and a
          // head line of 105, the index is 5.
          val historyZipper = lexemeStore.zipper().scanToChunkIndex((leaderHeadLine - firstHistoryLineNumber).toInt())
          if (historyZipper == null) {
            val endOffset = editorModel.editor.document.text.charCount
            // If the head line is past the last chunk, this becomes an empty range at the document
            // end.
            TextRange(endOffset, endOffset)
          }
          else {
            // acc.charCount is the number of chars before that chunk; with 300 chars before it,
            // the range 10..40 becomes 310..340.
            val historyOffset = historyZipper.acc.charCount
            leaderOldVisibleRange.let { TextRange(it.start + historyOffset, it.end + historyOffset) }
          }
        }

      val oldRangeCell = state(TerminalScrollFollowingTerminalScrollFollowingOldRangeCellClosure1x1(leaderNewVisibleRange))

      val oldRange = read(oldRangeCell)

      // The non-negative check drops the (-1, -1) range, which can arrive unchanged through the
      // branch for an older head line.
      if ((oldRange != leaderNewVisibleRange) &&
          leaderNewVisibleRange.start >= 0L &&
          leaderNewVisibleRange.end >= 0L) editorModel.mutate(TerminalScrollFollowingTerminalScrollFollowingClosure1x1(leaderNewVisibleRange))

      // The range is stored even when no mutation happened, so a skipped range is not retried.
      oldRangeCell.set(leaderNewVisibleRange)
    }
  }

  onFollowed(TerminalFollowingKey, PairSerializer(Long.serializer(), TextRange.serializer())) {
    val (leaderOldStartOffset, leaderOldEndOffset) = read(visibleOffsets).toTextRange()

    if (leaderOldStartOffset == -1L && leaderOldEndOffset == -1L) {
      0L to TextRange(leaderOldStartOffset, leaderOldEndOffset)
    }
    else {
      // Fall back to the last chunk when the start offset lies beyond the lexeme store
      val historyOldZipper = lexemeStore.zipper().scanToCharIndex(leaderOldStartOffset.toInt())
                             ?: lexemeStore.zipper().scanToChunkIndex(lexemeStore.metrics.chunkCount - 1)!!

      val relativeChunkAcc = historyOldZipper.acc
      val leaderHeadLine = (firstHistoryLineNumber + relativeChunkAcc.chunkCount)
      val relativeVisibleRange =
        TextRange(leaderOldStartOffset - relativeChunkAcc.charCount, leaderOldEndOffset - relativeChunkAcc.charCount)
      leaderHeadLine to relativeVisibleRange
    }
  }
}
