/*
 * Runs native variable evaluation when a resolve session is set and evaluation is enabled,
 * reporting progress as native variable evaluation events; otherwise it reports the side effect
 * finished at once and logs why.
 */
package fleet.frontend.code.snippets

import fleet.protocol.code.snippets.SnippetsApi
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

internal class SideEffectsPerformSideEffectsHandlingClosure4x1(private val session: AtomicReference<SnippetsApi.SnippetsResolveSession?>,
                                           private val variableEvaluation: Boolean,
                                           private val snippetEntity: SnippetComponentEntity,
                                           private val heartbeatMonitorSink: suspend (StatusUpdateEvent) -> Unit): suspend (CoroutineScope) -> Unit
{
  override suspend fun invoke(scope: CoroutineScope) {
    if (session.get() != null && variableEvaluation) {
      performNativeVariableEvaluation(
        snippetEntity = snippetEntity,
        resolveSession = session.get()!!,
        heartbeatMonitor = NativeVariableStatusReporter(heartbeatMonitorSink),
      )
    }
    else {
      // Reporting Finished lets the sink's consumer see this side effect end even when no
      // evaluation ran.
      heartbeatMonitorSink(StatusUpdateEvent(SideEffectStatus.Finished, SideEffectType.NativeVariableEvaluations))
      // Guarded so the message is only built when debug logging is on.
      if (snippetLogger.isDebugEnabled) {
        snippetLogger.debug("Snippet variable evaluation is not happening, session=${session.get()}, variableEvaluation=$variableEvaluation")
      }
    }
  }
}
