package fleet.git.frontend

import fleet.api.FsEvent
import fleet.api.ProtocolPath

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emitting a rescan first makes downstream consumers read the path's current state before any real
 * events arrive.
 */
internal class GitHeadWatcherWatchRepositoryHeadsClosure3x1x2(
  private val path: ProtocolPath,
) : suspend (FlowCollector<FsEvent>) -> Unit {
  // Starts the flow with a rescan of the watched path
  override suspend fun invoke(collector: FlowCollector<FsEvent>) {
    collector.emit(FsEvent.Rescan(path))
  }
}
