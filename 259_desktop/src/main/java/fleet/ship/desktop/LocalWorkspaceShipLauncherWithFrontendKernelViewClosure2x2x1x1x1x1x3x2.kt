/*
 * Adapts a CoroutineScope-receiver body to a two-argument function: the body runs with the given
 * scope as receiver, and the Job is not passed on.
 */
package fleet.ship.desktop

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class LocalWorkspaceShipLauncherWithFrontendKernelViewClosure2x2x1x1x1x1x3x2(private val body: suspend CoroutineScope.() -> Unit) : suspend (CoroutineScope, Job) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, job: Job) {
    scope.body()
  }
}
