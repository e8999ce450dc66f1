/*
 * Returns a copy of the deploy state with enabled set to true.
 */
package fleet.ai.frontend.api.agent.project

internal object ProjectDeployAgentDeployProjectToolClosure1x1 : (ProjectDeployAgent.Deploy) -> ProjectDeployAgent.Deploy {

  override fun invoke(deploy: ProjectDeployAgent.Deploy): ProjectDeployAgent.Deploy {
    return deploy.copy(enabled = true)
  }
}
