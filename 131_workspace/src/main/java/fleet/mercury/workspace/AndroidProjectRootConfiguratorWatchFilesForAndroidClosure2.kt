/*
 * Produces a single value for a collector of file-address sets: a match holding no addresses at
 * all.
 */
package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.kernel.rete.Match
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.flow.FlowCollector

// Emits an empty match when the watched flow produced nothing.
internal class AndroidProjectRootConfiguratorWatchFilesForAndroidClosure2 :
  suspend (FlowCollector<Match<PersistentSet<FileAddress>>>) -> Unit {
  override suspend fun invoke(collector: FlowCollector<Match<PersistentSet<FileAddress>>>) {
    // Emits exactly once per call; the set is empty, so downstream sees no matching files.
    collector.emit(Match.of(persistentSetOf()))
  }
}
