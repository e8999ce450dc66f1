/*
 * Delegates Dockerfile creation from the given content to the captured agent.
 */
package fleet.ai.frontend.api.agent.project

internal class ProjectDeployAgentGenerateDevcontainerFilesDockerfileClosure2(private val agent: ProjectDeployAgent) {
  suspend operator fun invoke(content: String): String = agent.createDockerfile(content)
}
