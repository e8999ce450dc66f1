/*
 * A suspending function object that waits until the snippet's side-effects flow delivers a
 * Shutdown event, sending a Started update before the wait and a Finished update after it. Because
 * the Started update is sent from onSubscription, a Shutdown emitted after it cannot be missed.
 */
package fleet.frontend.code.snippets

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription

internal class SideEffectsStartHandlingPlaceholderSideEffectsAndShutdownClosure2x1x2(
  private val snippetEntity: SnippetComponentEntity,
  private val heartbeatMonitorSink: MutableSharedFlow<StatusUpdateEvent>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Waits for the first shutdown event, reporting the watcher as started once subscribed
    snippetEntity.sideEffectsFlow
      .onSubscription { heartbeatMonitorSink.emit(StatusUpdateEvent(SideEffectStatus.Started, SideEffectType.ShutdownWatcher)) }
      .filterIsInstance<SnippetSideEffectEvent.Shutdown>()
      .first()
    // Reached only after a Shutdown arrives and first() has stopped collecting; if the flow
    // completes without one, first() throws and no Finished update is sent.
    heartbeatMonitorSink.emit(StatusUpdateEvent(SideEffectStatus.Finished, SideEffectType.ShutdownWatcher))
  }
}
