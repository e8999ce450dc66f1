package fleet.ai.frontend.api.agent.project

/**
 * The devcontainer.json of the debug data, used instead of a generated one when the new-project
 * debug setting is on.
 */
internal class AiAgentProjectInDockerLocalGenerateDevcontainerFilesDevcontainerClosure(
  private val debugData: AiProjectDebugData,
) : () -> String {
  override fun invoke(): String = debugData.devcontainer
}
