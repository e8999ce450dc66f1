/*
 * Suspending callback that runs initWorkspaceKeys on the captured workspace entity and ignores its
 * coroutine scope argument.
 */
package fleet.workspace

import fleet.common.WorkspaceEntity
import kotlinx.coroutines.CoroutineScope

internal class WithWorkspaceServerWithWorkspaceServerClosure3x1x1x1x2x1(
  private val workspaceEntity: WorkspaceEntity
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    initWorkspaceKeys(workspaceEntity)
  }
}
