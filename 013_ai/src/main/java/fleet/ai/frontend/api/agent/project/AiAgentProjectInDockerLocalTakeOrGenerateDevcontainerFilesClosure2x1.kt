package fleet.ai.frontend.api.agent.project

/**
 * Takes the devcontainer files that came with the project as they are; nothing is generated.
 */
internal class AiAgentProjectInDockerLocalTakeOrGenerateDevcontainerFilesClosure2x1(
  private val deploy: AiAgentProjectInDockerLocal.Deploy,
) : (AiAgentProjectInDockerLocal.Deploy) -> AiAgentProjectInDockerLocal.Deploy {
  override fun invoke(p1: AiAgentProjectInDockerLocal.Deploy): AiAgentProjectInDockerLocal.Deploy =
    p1.copy(devcontainer = deploy.devcontainer, dockerfile = deploy.dockerfile)
}
