/*
 * Returns a copy of the deploy state with retry raised by one, so 2 becomes 3.
 */
package fleet.ai.frontend.api.agent.project

internal object ProjectDeployAgentDeployProjectToolClosure1x2 : (ProjectDeployAgent.Deploy) -> ProjectDeployAgent.Deploy {

  override fun invoke(deploy: ProjectDeployAgent.Deploy): ProjectDeployAgent.Deploy {
    return deploy.copy(retry = deploy.retry + 1)
  }
}
