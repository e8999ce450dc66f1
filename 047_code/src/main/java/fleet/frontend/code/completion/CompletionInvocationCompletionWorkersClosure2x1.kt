package fleet.frontend.code.completion

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope

/**
 * Completion session worker that consumes the restart completion events of a
 * completion session.
 *
 * @property pluginScope the associated plugin scope.
 */
internal class CompletionInvocationCompletionWorkersClosure2x1(private val pluginScope: PluginScope) : suspend (CoroutineScope, CompletionSessionEntity) -> Unit
{
  // The given scope is ignored; consumption runs in the caller's coroutine until the events stop
  // or it is cancelled.
  override suspend operator fun invoke(coroutineScope: CoroutineScope, completionSessionEntity: CompletionSessionEntity) {
    consumeRestartCompletionEvents(completionSessionEntity, pluginScope)
  }
}
