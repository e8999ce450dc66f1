package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.kernel.rete.Match
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.flow.FlowCollector

/** Emits one match over an empty set when no gradle directory produced a match. */
internal class GradleMatchesEmptyAction : suspend (FlowCollector<Match<PersistentSet<FileAddress>>>) -> Unit {
  override suspend fun invoke(collector: FlowCollector<Match<PersistentSet<FileAddress>>>) {
    collector.emit(Match.of(persistentSetOf()))
  }
}
