/*
 * Invoked as a suspending function, it either fetches completion suggestions for the snippet or
 * immediately reports that side effect as finished, depending on the flag fixed at construction.
 */
package fleet.frontend.code.snippets

import fleet.protocol.code.snippets.SnippetsApi
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

internal class SideEffectsPerformSideEffectsHandlingClosure4x2(
  private val completionItems: Boolean,
  private val snippetEntity: SnippetComponentEntity,
  private val session: AtomicReference<SnippetsApi.SnippetsResolveSession?>,
  private val heartbeatMonitorSink: suspend (StatusUpdateEvent) -> Unit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    if (completionItems) {
      // The session is read from the shared reference when this runs, not at construction, so a
      // session stored later is seen; the wrapped sink relays the fetch's status updates.
      performCompletionSuggestionsFetching(snippetEntity, session.get(), SideEffectsPerformSideEffectsHandlingClosure4x2x1(heartbeatMonitorSink))
    }
    else {
      // Completion suggestions are disabled, so report this side effect as already finished
      heartbeatMonitorSink(StatusUpdateEvent(SideEffectStatus.Finished, SideEffectType.CompletionItemsSuggestions))
    }
  }
}
