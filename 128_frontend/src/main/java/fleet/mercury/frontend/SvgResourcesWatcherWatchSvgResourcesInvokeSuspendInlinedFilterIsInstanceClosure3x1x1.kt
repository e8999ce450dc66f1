/*
 * Wraps any flow and, when collected, emits to the given collector only the
 * SyntheticFsEvent.Copied items, in their original order. The output type stays Any?.
 */
package fleet.mercury.frontend

import fleet.api.SyntheticFsEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Passes on only copy events.
class SvgResourcesWatcherWatchSvgResourcesInvokeSuspendInlinedFilterIsInstanceClosure3x1x1(
  private val flow: Flow<*>,
) : Flow<Any?> {
  override suspend fun collect(
    collector: FlowCollector<Any?>,
  ) {
    flow.collect {
      if (it is SyntheticFsEvent.Copied) {
        collector.emit(it)
      }
    }
  }
}
