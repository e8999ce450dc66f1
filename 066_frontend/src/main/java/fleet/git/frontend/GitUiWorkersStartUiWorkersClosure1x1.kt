/*
 * Launches four separate coroutines in the given scope: header widget registration, UI creation,
 * sync lists and commit-message updates.
 */
package fleet.git.frontend

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GitUiWorkersStartUiWorkersClosure1x1(private val pluginScope: PluginScope) : suspend (CoroutineScope) -> Unit {
  /**
   * Returns as soon as all four are launched, without waiting for any of them.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    scope.launch { registerHeaderWidget(pluginScope) }
    scope.launch { createUi() }
    scope.launch { createSyncLists() }
    scope.launch { updateCommitMessage() }
  }
}
