/*
 * Adds the Dockerfile and then the devcontainer file to the deploy's project. It also records both
 * as the generated files in the returned copy.
 */
package fleet.ai.frontend.api.agent.project

import fleet.common.ai.AiProjectFile
import fleet.common.ai.addFile

internal class ProjectDeployAgentGenerateDevcontainerFilesClosure2(
  private val dockerfile: AiProjectFile,
  private val devcontainer: AiProjectFile,
) : (ProjectDeployAgent.Deploy) -> ProjectDeployAgent.Deploy {

  override fun invoke(deploy: ProjectDeployAgent.Deploy): ProjectDeployAgent.Deploy {
    return deploy.copy(
      project = deploy.project.addFile(dockerfile).addFile(devcontainer),
      generatedDevcontainer = devcontainer,
      generatedDockerfile = dockerfile,
    )
  }
}
