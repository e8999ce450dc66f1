/*
 * Returns a copy of the deploy that holds the captured build result and keeps all other fields
 * unchanged.
 */
package fleet.ai.frontend.api.agent.project

internal class ProjectDeployAgentTryBuildDevContainerInLoopClosure3(private val result: Result<Any>) {

  operator fun invoke(
    deploy: ProjectDeployAgent.Deploy): ProjectDeployAgent.Deploy =
    deploy.copy(
        result = result
      )

}
