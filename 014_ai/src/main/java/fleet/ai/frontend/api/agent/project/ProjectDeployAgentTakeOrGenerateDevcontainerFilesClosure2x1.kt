/*
 * Returns a copy of the current deploy whose project has the captured deploy's devcontainer and
 * then its Dockerfile added; all other fields stay unchanged.
 */
package fleet.ai.frontend.api.agent.project

import fleet.common.ai.addFile

internal class ProjectDeployAgentTakeOrGenerateDevcontainerFilesClosure2x1(private val deploy: ProjectDeployAgent.Deploy) {
  operator fun invoke(currentData: ProjectDeployAgent.Deploy): ProjectDeployAgent.Deploy {
    val file = currentData.copy(
      project =
      currentData
        .project
        .addFile(deploy.devcontainer)
        .addFile(deploy.dockerfile)
    )
    return file
  }

}
