package fleet.ai.frontend.api.agent.project

import fleet.common.ai.AiProjectFile

/**
 * Writes a devcontainer.json that builds the container from the Dockerfile, named as it is: a
 * Dockerfile named "Dockerfile" gives {"build": {"dockerfile": "Dockerfile"}}. The absolute path
 * of the devcontainer file plays no part.
 */
internal class AiAgentProjectInDockerLocalGenerateDevcontainerFilesDevcontainerClosure2(
  private val owner: AiAgentProjectInDockerLocal,
  private val dockerfile: AiProjectFile,
) : suspend (String) -> String {
  override suspend fun invoke(p1: String): String =
    "{\n\t\"build\": { \"dockerfile\": \"${dockerfile.name}\" }\n}"
}
