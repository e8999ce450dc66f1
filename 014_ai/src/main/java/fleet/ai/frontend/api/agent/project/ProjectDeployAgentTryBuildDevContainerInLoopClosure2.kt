/*
 * Returns a copy of the deploy with its finished flag cleared to false.
 */
package fleet.ai.frontend.api.agent.project

internal object ProjectDeployAgentTryBuildDevContainerInLoopClosure2 {
  operator fun invoke(deploy: ProjectDeployAgent.Deploy): ProjectDeployAgent.Deploy =
    deploy.copy(finished = false)
}
