package fleet.ai.frontend.api.agent.project

/**
 * The Dockerfile of the debug data, used instead of a generated one when the new-project debug
 * setting is on.
 */
internal class AiAgentProjectInDockerLocalGenerateDevcontainerFilesDockerfileClosure(
  private val debugData: AiProjectDebugData,
) : () -> String {
  override fun invoke(): String = debugData.dockerfile
}
