// combineInternal is internal to kotlinx.coroutines
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.kernel.rete.Match
import kotlinx.collections.immutable.PersistentSet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

/**
 * A flow that merges the latest match from each given flow into one match whose value is the union
 * of their address sets.
 */
internal class CombinedMatchFlow(
    private val flows: Array<Flow<Match<PersistentSet<FileAddress>>>>,
) : Flow<Match<PersistentSet<FileAddress>>> {
  override suspend fun collect(collector: FlowCollector<Match<PersistentSet<FileAddress>>>) {
    // As with combine, this waits until every flow has emitted, keeps the latest values in the
    // array sized to flows.size, and emits again on each new value.
    collector.combineInternal(flows, { arrayOfNulls<Match<PersistentSet<FileAddress>>>(flows.size) }) { args: Array<Match<PersistentSet<FileAddress>>> ->
      collector.emit(Match.combineAll(*args) { a, b -> a.addAll(b) })
    }
  }
}
