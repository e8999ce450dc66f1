package fleet.git.workspace

import kotlinx.coroutines.flow.FlowCollector

/**
 * Initial flow producer: the single emitted Unit triggers one refresh as soon as collection
 * starts.
 */
internal class GitIndexWatcherRefreshRepositoryIndexClosure4x1x2 : suspend (FlowCollector<Unit>) -> Unit {
  override suspend fun invoke(collector: FlowCollector<Unit>) {
    // emits once so that a refresh happens right at the start
    collector.emit(Unit)
  }
}
