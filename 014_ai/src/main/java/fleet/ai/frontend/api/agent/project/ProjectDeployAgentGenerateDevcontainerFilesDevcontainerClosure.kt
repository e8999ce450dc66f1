/*
 * Supplies the devcontainer text from the captured debug data, and invoke simply delegates to get.
 */
package fleet.ai.frontend.api.agent.project

internal class ProjectDeployAgentGenerateDevcontainerFilesDevcontainerClosure(private val debugData: AiProjectDebugData) : () -> String {

  fun get(): String {
    return debugData.devcontainer
  }

  override fun invoke(): String = get()
}
