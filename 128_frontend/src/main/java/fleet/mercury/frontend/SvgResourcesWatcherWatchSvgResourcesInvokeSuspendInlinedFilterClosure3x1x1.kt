package fleet.mercury.frontend

import fleet.api.SyntheticFsEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Passes on only copy events whose new file name ends in ".svg".
class SvgResourcesWatcherWatchSvgResourcesInvokeSuspendInlinedFilterClosure3x1x1(
  private val flow: Flow<SyntheticFsEvent.Copied>,
) : Flow<SyntheticFsEvent.Copied> {
  /**
   * Events keep their upstream order; nothing is buffered.
   */
  override suspend fun collect(
    collector: FlowCollector<SyntheticFsEvent.Copied>,
  ) {
    flow.collect {
      // The match is case-sensitive on the name only, so "icon.SVG" is dropped.
      if (it.newPath.name.endsWith(".svg")) {
        collector.emit(it)
      }
    }
  }
}
