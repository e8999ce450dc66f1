package fleet.ai.frontend.api.agent.project

/**
 * Generates the Dockerfile for the given absolute path with the model.
 */
internal class AiAgentProjectInDockerLocalGenerateDevcontainerFilesDockerfileClosure2(
  private val owner: AiAgentProjectInDockerLocal,
) : suspend (String) -> String {
  override suspend fun invoke(p1: String): String = owner.createDockerfile(p1)
}
