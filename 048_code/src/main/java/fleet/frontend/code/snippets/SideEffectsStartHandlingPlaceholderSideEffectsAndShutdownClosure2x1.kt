/*
 * Starts two coroutines side by side in the scope given at call time. Both get the same
 * heartbeatMonitorSink as their shared status-event channel, but only the first also receives the
 * flags, backend options and outer scope. Only the second coroutine's Job goes back to the caller.
 */
package fleet.frontend.code.snippets

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow

// Runs inside a supervisor scope: starts the snippet update handling and the heartbeat monitor,
// returning the heartbeat monitor's job.
internal class SideEffectsStartHandlingPlaceholderSideEffectsAndShutdownClosure2x1(private val snippetEntity: SnippetComponentEntity,
                                                                                  private val variableEvaluation: Boolean,
                                                                                  private val completionItems: Boolean,
                                                                                  private val backendOptions: BackendSnippetOptions,
                                                                                  private val scope: CoroutineScope,
                                                                                  private val heartbeatMonitorSink: MutableSharedFlow<StatusUpdateEvent>) : suspend (CoroutineScope) -> Job {
  override suspend fun invoke(supervisorScope: CoroutineScope): Job {
    // This launch's Job is not kept, so this coroutine can be cancelled only through
    // supervisorScope itself.
    supervisorScope.launch(block = SideEffectsStartHandlingPlaceholderSideEffectsAndShutdownClosure2x1x1(snippetEntity, variableEvaluation, completionItems, backendOptions, scope, heartbeatMonitorSink))
    // launch returns without waiting for the block to run, so both coroutines run concurrently;
    // the caller can wait on or cancel only this one.
    return supervisorScope.launch(block = SideEffectsStartHandlingPlaceholderSideEffectsAndShutdownClosure2x1x2(snippetEntity, heartbeatMonitorSink))
  }
}
