/*
 * Singleton workspace updater whose failure handling deletes the project directory via the closure
 * class, with catching turning a thrown delete error into a failed Result.
 */
package fleet.ai.frontend.api.agent.project

import fleet.api.FileAddress
import fleet.common.FsService
import fleet.util.async.catching

object FromScratchWorkspaceUpdater : AiAgentProjectInDockerLocal.WorkspaceUpdater {
  override suspend fun update(fsService: FsService, deploy: AiAgentProjectInDockerLocal.Deploy): Result<Unit> {
    TODO()
  }
  
  override suspend fun handleFailure(fsService: FsService, projectDir: FileAddress): Result<Unit> {
    return catching(AiAgentProjectInDockerLocalWorkspaceUpdaterCompanionFromScratchHandleFailureClosure1x2(fsService, projectDir))
  }
}
