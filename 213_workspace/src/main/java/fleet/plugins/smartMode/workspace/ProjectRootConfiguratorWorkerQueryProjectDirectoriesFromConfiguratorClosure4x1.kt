/*
 * Emits one match holding an empty persistent set of file addresses, standing for a configurator
 * with no project directories.
 */
package fleet.plugins.smartMode.workspace

import fleet.api.FileAddress
import fleet.kernel.rete.Match
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.flow.FlowCollector

internal class ProjectRootConfiguratorWorkerQueryProjectDirectoriesFromConfiguratorClosure4x1 : suspend (FlowCollector<Match<Set<FileAddress>>>) -> Unit {
  /**
   * Emits once, then completes.
   */
  override suspend fun invoke(collector: FlowCollector<Match<Set<FileAddress>>>): Unit = collector.emit(Match.of(persistentSetOf<FileAddress>()))
}
