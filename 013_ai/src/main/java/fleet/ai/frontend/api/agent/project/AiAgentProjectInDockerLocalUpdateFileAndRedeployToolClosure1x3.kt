package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

/**
 * Reports the redeploy with the fixed file, e.g. "Deploy attempt #2 with fixed file .fleet/Dockerfile".
 */
internal class AiAgentProjectInDockerLocalUpdateFileAndRedeployToolClosure1x3(
  private val arguments: FixFileArgs,
) : (AiAgentProjectInDockerLocal.Deploy) -> AiAgentState<AiAgentProjectInDockerLocal.Deploy> {
  override fun invoke(p1: AiAgentProjectInDockerLocal.Deploy): AiAgentState<AiAgentProjectInDockerLocal.Deploy> =
    AiAgentState.InProgress(p1, "Deploy attempt #${p1.retry} with fixed file ${arguments.path}")
}
