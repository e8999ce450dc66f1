package fleet.ai.frontend.api.agent.project

import fleet.common.ai.AiProjectFile

/**
 * Puts the fixed file in place of the Dockerfile or the devcontainer file: a file named exactly
 * "Dockerfile" replaces the Dockerfile, any other one the devcontainer file. The fix is counted
 * as one more attempt.
 */
internal class AiAgentProjectInDockerLocalUpdateFileAndRedeployToolClosure1x2(
  private val arguments: FixFileArgs,
) : (AiAgentProjectInDockerLocal.Deploy) -> AiAgentProjectInDockerLocal.Deploy {
  override fun invoke(p1: AiAgentProjectInDockerLocal.Deploy): AiAgentProjectInDockerLocal.Deploy {
    val file = AiProjectFile(arguments.path.substringAfterLast('/'), arguments.path, arguments.content)
    val fixed = if (file.name == "Dockerfile") p1.copy(dockerfile = file) else p1.copy(devcontainer = file)
    return fixed.copy(
      retry = p1.retry + 1,
      listOfFixes = p1.listOfFixes + arguments.path,
    )
  }
}
