/*
 * Wraps a no-argument suspending block as a (scope, job) function that ignores both arguments.
 */
package fleet.workspace.lsp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class WorkspaceLspBackendControllerApiServeLspInternalClosure2x2(
  private val cc: suspend () -> Unit
) : suspend (CoroutineScope, Job) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, job: Job) {
    cc()
  }
}
