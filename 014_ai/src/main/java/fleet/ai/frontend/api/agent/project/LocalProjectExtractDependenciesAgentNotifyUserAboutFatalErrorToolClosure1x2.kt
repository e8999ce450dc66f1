/*
 * Converts build requirements into an error agent state that carries the abort arguments' title
 * and message and keeps the given requirements as its data.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState

internal class LocalProjectExtractDependenciesAgentNotifyUserAboutFatalErrorToolClosure1x2(private val args: AiProjectGeneration.AbortArgs) : (AiProjectBuildRequirements) -> AiAgentState<AiProjectBuildRequirements> {
  override fun invoke(requirements: AiProjectBuildRequirements): AiAgentState<AiProjectBuildRequirements> = AiAgentState.Error(
    args.title,
    args.message,
    requirements,
  )
}
