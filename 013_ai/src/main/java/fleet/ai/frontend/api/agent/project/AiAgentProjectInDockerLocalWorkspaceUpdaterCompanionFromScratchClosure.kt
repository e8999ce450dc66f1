/*
 * WorkspaceUpdater that rebuilds the project directory from scratch: update deletes the whole
 * directory recursively and regenerates it from the Deploy's project, while handleFailure
 * delegates to a separate closure.
 */
package fleet.ai.frontend.api.agent.project

import fleet.api.FileAddress
import fleet.api.getOrThrow
import fleet.common.FsService
import fleet.util.async.catching

class AiAgentProjectInDockerLocalWorkspaceUpdaterCompanionFromScratchClosure internal constructor() : AiAgentProjectInDockerLocal.WorkspaceUpdater {
    override suspend fun update(fsService: FsService, deploy: AiAgentProjectInDockerLocal.Deploy): Result<Unit> = catching {
        AiProjectGeneration.logger.info { "Updating project files ${deploy.projectDir.path}" }
        // getOrThrow throws on a failed delete, and catching turns that into a failed Result, so
        // createOnFs is not reached.
        fsService.delete(deploy.projectDir.path, true).getOrThrow()
        AiProjectGeneration.createOnFs(fsService, deploy.projectDir, deploy.project)
    }

    override suspend fun handleFailure(
        fsService: FsService, projectDir: FileAddress
    ): Result<Unit> = catching(AiAgentProjectInDockerLocalWorkspaceUpdaterCompanionFromScratchHandleFailureClosure1x2(fsService, projectDir))
}
