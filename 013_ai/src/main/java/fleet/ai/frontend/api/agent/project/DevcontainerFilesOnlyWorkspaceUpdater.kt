/*
 * Workspace updater that logs the devcontainer and Dockerfile paths, then rewrites only those two
 * files' contents, and does nothing to the disk when a failure is handled.
 */
package fleet.ai.frontend.api.agent.project

import fleet.api.FileAddress
import fleet.common.FsService
import fleet.util.async.catching

class AiAgentProjectInDockerLocalWorkspaceUpdaterCompanionDevcontainerFilesOnlyClosure internal constructor() : AiAgentProjectInDockerLocal.WorkspaceUpdater {
  override suspend fun update(fsService: FsService, deploy: AiAgentProjectInDockerLocal.Deploy): Result<Unit> = catching {
    AiProjectGeneration.logger.info {
      "Updating devcontainer files content:\n" + "devcontainer=${deploy.devcontainer?.path}\n" + "dockerfile=${deploy.dockerfile?.path}"
    }
    // A null from writeFile skips the check; a failed Result is rethrown here, so catching reports
    // it and the Dockerfile is never written.
    AiProjectGeneration.writeFile(fsService, deploy.devcontainer)?.getOrThrow()
    AiProjectGeneration.writeFile(fsService, deploy.dockerfile)?.getOrThrow()
  }
  
  override suspend fun handleFailure(fsService: FsService, projectDir: FileAddress): Result<Unit> = catching {
    //nothing to do here
  }
}
