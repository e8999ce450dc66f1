package fleet.ai.frontend.api.agent.project

/**
 * Clears the tool-called flag at the start of every round, so a tool call of an earlier round
 * cannot hide a failed deploy that the model ignored in this one.
 */
internal object AiAgentProjectInDockerLocalTryBuildDevContainerInLoopClosure2 : (AiAgentProjectInDockerLocal.Deploy) -> AiAgentProjectInDockerLocal.Deploy {
  override fun invoke(p1: AiAgentProjectInDockerLocal.Deploy): AiAgentProjectInDockerLocal.Deploy =
    p1.copy(functionCalled = false)
}
