/*
 * Wraps each emitted value, which must be a set of folding ids, as FoldingsRemovedManually and
 * forwards it downstream.
 */
package fleet.frontend.code.highlighting

import kotlinx.coroutines.flow.FlowCollector

internal class RemovedFoldingsSetCollector<T>(private val thisUnsafeFlow: FlowCollector<PlaceholderEvent>) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    thisUnsafeFlow.emit((FoldingsRemovedManually(value as Set<FoldingId>)))
  }
}
