@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.plugins.smartMode.workspace

import fleet.api.FileAddress
import fleet.kernel.rete.Match
import kotlinx.collections.immutable.toPersistentSet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

/**
 * Combines the latest matches of [flows] and emits a single match
 * holding the union of their directory sets.
 */
class ProjectRootConfiguratorWorkerQueryProjectDirectoriesFromConfiguratorInvokeSuspendInlinedCombineClosure2x1(private val flows: Array<out Flow<Match<Set<FileAddress>>>>) : Flow<Match<Set<FileAddress>>> {
  override suspend fun collect(collector: FlowCollector<Match<Set<FileAddress>>>): Unit = collector.combineInternal(flows, {
    // One slot per flow; combineInternal emits only after every flow has produced a value.
    arrayOfNulls<Match<Set<FileAddress>>>(flows.size)
  }) { activeMatches ->
    emit(Match.combineAll(*activeMatches) { acc, active -> acc.toPersistentSet().addAll(active) })
  }
}
