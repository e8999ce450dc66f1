package fleet.frontend.code.highlighting

import fleet.kernel.rete.TokenSet
import kotlinx.coroutines.flow.FlowCollector

// Emits the folding ids that were retracted and not asserted again in the same token set.
internal class RemovedFoldingsTokenCollector<T>(private val thisUnsafeFlow: FlowCollector<Set<FoldingId>>) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    val foldingsChangeset = value as TokenSet<List<FoldingId>?>
    val retracted = foldingsChangeset.retracted.mapNotNull { it.value }.flatten()
    val added = foldingsChangeset.asserted.mapNotNull { it.value }.flatten()
    // Set difference, so an id retracted and re-asserted in the same changeset is not reported;
    // e.g. retracted {a,b}, asserted {b} emits {a}.
    thisUnsafeFlow.emit((retracted.toSet() - added.toSet()))
  }
}
