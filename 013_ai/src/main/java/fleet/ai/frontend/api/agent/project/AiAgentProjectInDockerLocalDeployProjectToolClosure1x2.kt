package fleet.ai.frontend.api.agent.project

/**
 * Counts one more deploy attempt; retry 0 becomes 1.
 */
internal object AiAgentProjectInDockerLocalDeployProjectToolClosure1x2 : (AiAgentProjectInDockerLocal.Deploy) -> AiAgentProjectInDockerLocal.Deploy {
  override fun invoke(p1: AiAgentProjectInDockerLocal.Deploy): AiAgentProjectInDockerLocal.Deploy =
    p1.copy(retry = p1.retry + 1)
}
