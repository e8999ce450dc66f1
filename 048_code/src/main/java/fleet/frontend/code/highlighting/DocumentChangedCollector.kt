/*
 * Converts DocumentChanged events into TextBodyChanged events that carry the ranges touched since
 * the previous event. A shared atomic timestamp marks the last position seen in the edit log. The
 * first event reports the whole text as one inserted range. Later events slice the log between the
 * stored and current timestamps.
 */
package fleet.frontend.code.highlighting

import andel.CapturedTextRange
import andel.operation.Operation
import andel.text.TextRange

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.flow.FlowCollector

internal class DocumentChangedCollector constructor(
  private val lastSeenDocTimestamp: AtomicReference<Long?>,
  private val entity: PlaceholdersHighlighterEntity,
  private val downstream: FlowCollector<TextBodyChanged>
) : FlowCollector<DocumentChanged> {

  override suspend fun emit(value: DocumentChanged) {
    val fixedLastSeenDocTimestamp = lastSeenDocTimestamp.get()
    if (fixedLastSeenDocTimestamp == null) {
      // Nothing seen yet: the whole document counts as inserted
      val insertedRanges: List<CapturedTextRange> = listOf(CapturedTextRange(
        TextRange(0L, value.newText.charCount),
        value.editLog
      ))
      val changed = TextBodyChanged(
        value.newText,
        value.editLog.timestamp,
        insertedRanges
      )
      downstream.emit(changed)
    }
    else {
      val deltaOperation: Operation = value.editLog.slice(
        fixedLastSeenDocTimestamp,
        value.editLog.timestamp
      )
      val changedRanges = deltaOperation.addedRangesOrRemovedOffsets().map(
        {
        CapturedTextRange(
          it,
          value.editLog
        )
      }
      ).toList()
      // If the slice adds no ranges and removes no offsets, nothing is emitted, but the timestamp
      // below still advances.
      if (changedRanges.isNotEmpty()) {
        val changed = TextBodyChanged(
          value.newText,
          value.editLog.timestamp,
          changedRanges
        )
        downstream.emit(changed)
      }
    }
    // This runs only after a successful emit, so if downstream throws, the old timestamp stays.
    lastSeenDocTimestamp.set(value.editLog.timestamp)
  }
}
