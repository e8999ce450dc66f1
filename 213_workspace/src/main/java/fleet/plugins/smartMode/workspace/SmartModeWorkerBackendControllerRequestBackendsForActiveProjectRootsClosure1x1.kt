/*
 * Adapts requestBackendsForActiveProjectRoots into a suspend function of one CoroutineScope, which
 * it ignores, and passes it the stored entity and label.
 */
package fleet.plugins.smartMode.workspace

import kotlinx.coroutines.CoroutineScope

internal class SmartModeWorkerBackendControllerRequestBackendsForActiveProjectRootsClosure1x1(
  private val backendController: BackendControllerEntity,
  private val rootTagLabel: String,
) : suspend (CoroutineScope) -> Unit {
  override suspend operator fun invoke(scope: CoroutineScope) {
    requestBackendsForActiveProjectRoots(backendController, rootTagLabel)
  }
}
