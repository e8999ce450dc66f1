/*
 * Validates a project file by passing it to the agent and returning the agent's Result unchanged.
 */
package fleet.ai.frontend.api.agent.project

import fleet.common.ai.AiProjectFile

internal class ProjectDeployAgentCreateDockerfileClosure3(private val agent: ProjectDeployAgent) : (AiProjectFile) -> Result<*> {

  override fun invoke(file: AiProjectFile): Result<*> = agent.validateFiles(file)

}
