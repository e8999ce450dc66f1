package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

/**
 * Ends the agent with the error the model reported: its short title and the markdown text telling
 * the user how to fix it.
 */
internal class AiAgentProjectInDockerLocalNotifyUserAboutFatalErrorToolClosure1x2(
  private val arguments: AiProjectGeneration.AbortArgs,
) : (AiAgentProjectInDockerLocal.Deploy) -> AiAgentState<AiAgentProjectInDockerLocal.Deploy> {
  override fun invoke(p1: AiAgentProjectInDockerLocal.Deploy): AiAgentState<AiAgentProjectInDockerLocal.Deploy> =
    AiAgentState.Error(
      type = arguments.title,
      message = arguments.message,
      data = p1,
    )
}
