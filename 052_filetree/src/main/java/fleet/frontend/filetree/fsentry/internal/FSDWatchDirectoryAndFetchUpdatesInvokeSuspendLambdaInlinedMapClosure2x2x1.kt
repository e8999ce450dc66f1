/*
 * Turns an upstream flow of untyped values into a flow of Watch trigger events by collecting it
 * through a wrapper that casts each value to a list of file-system events.
 */
package fleet.frontend.filetree.fsentry.internal

import fleet.api.FsEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FSDWatchDirectoryAndFetchUpdatesInvokeSuspendLambdaInlinedMapClosure2x2x1(private val upstream: Flow<Any?>) : Flow<FetchTriggerEvent.Watch> {
  override suspend fun collect(collector: FlowCollector<FetchTriggerEvent.Watch>) {
    // Each collect call makes its own wrapper, so separate collectors share no state.
    upstream.collect(WatchEventMapCollector(collector))
  }

  // Wraps every upstream list into a Watch trigger event
  private class WatchEventMapCollector(private val downstream: FlowCollector<FetchTriggerEvent.Watch>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
      val value = value as List<FsEvent>
      downstream.emit(FetchTriggerEvent.Watch(value))
    }
  }
}
