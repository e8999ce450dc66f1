/*
 * Writes the deploy's Dockerfile and then its devcontainer file into the project directory through
 * the agent's workspace updater, skipping whichever file is null.
 */
package fleet.ai.frontend.api.agent.project

import kotlinx.coroutines.CoroutineScope

internal class ProjectDeployAgentRebuildWorkspaceClosure2(
  private val deploy: ProjectDeployAgent.Deploy,
  private val agent: ProjectDeployAgent
) {
  suspend operator fun invoke(scope: CoroutineScope): Result<Any>? {
    deploy.dockerfile?.let { dockerfile ->
      agent.workspaceUpdater.update(agent.fsService, agent.projectDir, dockerfile)
    }

    // Only the devcontainer update yields the result, so this is null without a devcontainer even
    // when the Dockerfile was written.
    return deploy.devcontainer?.let { devcontainer ->
      agent.workspaceUpdater.update(agent.fsService, agent.projectDir, devcontainer)
    }
  }
}
