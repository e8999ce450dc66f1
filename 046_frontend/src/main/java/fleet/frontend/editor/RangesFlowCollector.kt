/*
 * Coalesces emitted LongRanges into chunks bounded by a threshold and forwards them downstream.
 * The pending chunk lives in a shared AtomicReference, where a first of -1 marks that none is
 * pending.
 */
package fleet.frontend.editor

import java.util.concurrent.atomic.AtomicReference
import kotlin.ranges.LongRange
import kotlinx.coroutines.flow.FlowCollector

class RangesFlowCollector<T>(
  private val flowCollector: FlowCollector<LongRange>, private val threshold: Long,
  private val lastRange: AtomicReference<LongRange?>,
) : FlowCollector<T> {

  override suspend fun emit(value: T) {
    val range = value as LongRange
    // Ranges wider than the threshold are split at once and leave the pending chunk untouched.
    if (range.last - range.first > threshold) {
      flowCollector.emitSplitByThreshold(threshold, range)
    }
    else if (lastRange.get()!!.first == -1L) {
      lastRange.set(range)
    }
    // extend the pending range while it stays below the threshold
    else if (range.last - lastRange.get()!!.first < threshold) {
      lastRange.set(LongRange(lastRange.get()!!.first, range.last))
    }
    else {
      // Flushes the pending chunk and starts a new one. The last chunk stays in lastRange after
      // the final emit.
      flowCollector.emit(lastRange.get()!!)
      lastRange.set(range)
    }
  }
}
