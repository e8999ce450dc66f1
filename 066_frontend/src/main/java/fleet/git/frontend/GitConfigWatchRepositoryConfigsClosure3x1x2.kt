package fleet.git.frontend

import fleet.api.FsEvent
import fleet.api.ProtocolPath

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emitting a rescan first makes the watcher read the config once before any real change arrives.
 */
internal class GitConfigWatchRepositoryConfigsClosure3x1x2(
  private val path: ProtocolPath,
) : suspend (FlowCollector<FsEvent>) -> Unit {
  override suspend fun invoke(collector: FlowCollector<FsEvent>) {
    collector.emit(FsEvent.Rescan(path))
  }
}
