/*
 * Deletes the project directory, with the flag passed as true, and rethrows any failed delete
 * result; FromScratchWorkspaceUpdater.handleFailure runs it inside catching, which turns that
 * exception back into a Result.
 */
package fleet.ai.frontend.api.agent.project

import fleet.api.FileAddress
import fleet.api.getOrThrow
import fleet.common.FsService
import kotlinx.coroutines.CoroutineScope

// Removes the whole project directory after a failed from-scratch update
internal class AiAgentProjectInDockerLocalWorkspaceUpdaterCompanionFromScratchHandleFailureClosure1x2(
  private val fsService: FsService,
  private val projectDir: FileAddress,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    fsService.delete(projectDir.path, true).getOrThrow()
  }
}
