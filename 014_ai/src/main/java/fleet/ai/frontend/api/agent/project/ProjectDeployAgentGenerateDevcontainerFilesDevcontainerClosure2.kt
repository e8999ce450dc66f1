/*
 * Returns the text of a devcontainer JSON built by the shared project generator from the agent's
 * project directory and the captured Dockerfile's content.
 */
package fleet.ai.frontend.api.agent.project

import fleet.common.ai.AiProjectFile

internal class ProjectDeployAgentGenerateDevcontainerFilesDevcontainerClosure2(
  private val agent: ProjectDeployAgent, private val dockerfile: AiProjectFile
) {
  suspend operator fun invoke(content: String): String {
    val devcontainerJson = AiProjectGeneration.createDevcontainerJson(agent.projectDir, dockerfile.content)
    return devcontainerJson.content
  }
}
