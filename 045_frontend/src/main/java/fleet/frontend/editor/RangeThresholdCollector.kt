/*
 * Buffers short ranges in a shared reference and merges them until their span would reach the
 * threshold, then forwards the buffered range downstream; ranges already longer than the threshold
 * skip the buffer.
 */
package fleet.frontend.editor

import kotlinx.coroutines.flow.FlowCollector

import java.util.concurrent.atomic.AtomicReference

/**
 * Splits ranges longer than [threshold] and joins consecutive ranges that fit within [threshold].
 */
class RangeThresholdCollector(
  private val downstream: FlowCollector<LongRange>,
  private val threshold: Long,
  private val last: AtomicReference<LongRange?>,
) : FlowCollector<LongRange> {
  override suspend fun emit(value: LongRange) {
    if (value.last - value.first > threshold) {
      downstream.emitSplitByThreshold(threshold, value)
      return
    }

    // The reference must never hold null; a first of -1 marks an empty buffer.
    if (last.get()!!.first == -1L) {
      last.set(value)
      return
    }

    // With threshold 10, buffered 0..8 and value 9..12 give 12 - 0 >= 10, so 0..8 is emitted and
    // 9..12 is buffered.
    if (value.last - last.get()!!.first >= threshold) {
      downstream.emit(last.get()!!)
      last.set(value)
    }
    else {
      last.set(LongRange(last.get()!!.first, value.last))
    }
  }
}
