package fleet.ai.frontend.api.agent.project

import fleet.common.ai.AiProjectFile

/**
 * Keeps the Dockerfile and devcontainer file that were just taken or generated.
 */
internal class AiAgentProjectInDockerLocalGenerateDevcontainerFilesClosure2(
  private val dockerfile: AiProjectFile,
  private val devcontainer: AiProjectFile,
) : (AiAgentProjectInDockerLocal.Deploy) -> AiAgentProjectInDockerLocal.Deploy {
  override fun invoke(p1: AiAgentProjectInDockerLocal.Deploy): AiAgentProjectInDockerLocal.Deploy =
    p1.copy(dockerfile = dockerfile, devcontainer = devcontainer)
}
