package fleet.common.document

import andel.text.LineEnding
import kotlinx.coroutines.flow.FlowCollector

/** Forwards only pairs of line endings where the old and the new ending differ. */
internal class LineEndingChangeCollector<in T>(private val downstream: FlowCollector<T>): FlowCollector<T> {
  override suspend fun emit(value: T) {
    // The cast is unchecked: a non-Pair value throws ClassCastException, but mismatched element
    // types surface only when they are used.
    val (oldLineEnding, newLineEnding) = value as Pair<LineEnding, LineEnding>
    // Equal endings are dropped silently, so downstream never sees a no-op change.
    if (oldLineEnding != newLineEnding) {
      downstream.emit(value)
    }
  }
}
