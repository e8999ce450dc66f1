package fleet.ai.frontend.api.agent.project

/**
 * Marks that the model called a tool in this round.
 */
internal object AiAgentProjectInDockerLocalDeployProjectToolClosure1x1 : (AiAgentProjectInDockerLocal.Deploy) -> AiAgentProjectInDockerLocal.Deploy {
  override fun invoke(p1: AiAgentProjectInDockerLocal.Deploy): AiAgentProjectInDockerLocal.Deploy =
    p1.copy(functionCalled = true)
}
