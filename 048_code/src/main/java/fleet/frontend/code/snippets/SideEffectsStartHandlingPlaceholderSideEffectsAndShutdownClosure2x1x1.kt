/*
 * A suspending function object that runs performSideEffectsHandling with the snippet, flags,
 * options and scope it was given, turning that function's status callback into emits on a shared
 * flow.
 */
package fleet.frontend.code.snippets

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Runs the side effects handling for [snippetEntity] and forwards every status update to [heartbeatMonitorSink].
 **/
internal class SideEffectsStartHandlingPlaceholderSideEffectsAndShutdownClosure2x1x1(
  private val snippetEntity: SnippetComponentEntity,
  private val variableEvaluation: Boolean,
  private val completionItems: Boolean,
  private val backendOptions: BackendSnippetOptions,
  private val scope: CoroutineScope,
  private val heartbeatMonitorSink: MutableSharedFlow<StatusUpdateEvent>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    // The scope passed on is the one held from construction; the invoke argument is ignored. Each
    // callback suspends on emit, so a full flow buffer can hold up the handling.
    performSideEffectsHandling(
      snippetEntity,
      variableEvaluation,
      completionItems,
      backendOptions,
      scope,
      { heartbeatMonitorSink.emit(it) }
    )
  }
}
