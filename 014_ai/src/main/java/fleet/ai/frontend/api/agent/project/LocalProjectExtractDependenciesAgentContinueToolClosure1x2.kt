/*
 * Returns a copy of the build requirements with isAwaitingContinuation set to true, leaving every
 * other field unchanged.
 */
package fleet.ai.frontend.api.agent.project

internal object LocalProjectExtractDependenciesAgentContinueToolClosure1x2 : (AiProjectBuildRequirements) -> AiProjectBuildRequirements {
  override fun invoke(requirements: AiProjectBuildRequirements): AiProjectBuildRequirements = requirements.copy(isAwaitingContinuation = true)
}
