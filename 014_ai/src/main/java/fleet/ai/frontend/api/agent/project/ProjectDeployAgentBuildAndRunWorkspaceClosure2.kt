/*
 * Replaces a deploy state's image name with the captured one and leaves every other field
 * unchanged.
 */
package fleet.ai.frontend.api.agent.project

internal class ProjectDeployAgentBuildAndRunWorkspaceClosure2(private val imageName: String) : (ProjectDeployAgent.Deploy) -> ProjectDeployAgent.Deploy {

  override fun invoke(deploy: ProjectDeployAgent.Deploy): ProjectDeployAgent.Deploy {
    return deploy.copy(imageName = imageName)
  }
}
