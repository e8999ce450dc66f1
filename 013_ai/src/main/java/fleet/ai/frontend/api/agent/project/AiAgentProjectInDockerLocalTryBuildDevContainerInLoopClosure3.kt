package fleet.ai.frontend.api.agent.project

import ai.grazie.model.llm.chat.v5.LLMChatMessage

/**
 * Counts the round and keeps the model's reply of this round in the problem list, which the next
 * round's prompt sends back.
 */
internal class AiAgentProjectInDockerLocalTryBuildDevContainerInLoopClosure3(
  private val result: Result<Pair<String, List<LLMChatMessage>>>,
) : (AiAgentProjectInDockerLocal.Deploy) -> AiAgentProjectInDockerLocal.Deploy {
  override fun invoke(p1: AiAgentProjectInDockerLocal.Deploy): AiAgentProjectInDockerLocal.Deploy =
    p1.copy(
      retry = p1.retry + 1,
      listOfProblems = p1.listOfProblems + (result.getOrNull()?.first ?: ""),
    )
}
