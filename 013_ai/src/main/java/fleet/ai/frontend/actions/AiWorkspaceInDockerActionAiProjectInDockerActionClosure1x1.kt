/*
 * Builds a presenter callback that reads the project directory and window requirements, then
 * starts a saga tied to that window. The saga checks for a file system service on the directory,
 * and only then opens a workspace-in-Docker chat and sends it the directory as a request.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.AiChatType
import fleet.ai.frontend.api.internal.AiChatSource
import fleet.ai.frontend.api.internal.navigateAndCreateNewChat
import fleet.api.FileAddress
import fleet.common.fs.fsService
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.model.PresenterScope
import elnovia.model.Requirement

@Suppress("FunctionName")
internal fun AiWorkspaceInDockerActionAiProjectInDockerActionClosure1x1(
  projectDirReq: Requirement<FileAddress>,
  windowReq: Requirement<WindowEntity>,
  pluginScope: PluginScope,
): (PresenterScope) -> Unit = { presenterScope ->
  val scope = pluginScope

  val projectDir = presenterScope.getValue(projectDirReq)
  val window = presenterScope.getValue(windowReq)

  scope.saga(window) {
    val fsService = fsService(projectDir)
    // With no service the directory cannot be reached, so the error is reported and no chat is
    // opened.
    if (fsService == null) {
      pluginScope.notifyError("File system is unavailable for '${projectDir.path.joinToString()}'")
      return@saga
    }

    // Open a new chat tab and hand the project directory over to it
    val dispatcherAiChatTab = window.navigateAndCreateNewChat(
      null,
      AiChatSource.WorkspaceInDocker,
      AiChatType.WorkspaceInDocker,
    )
    // If no chat tab comes back, the safe calls skip the send.
    dispatcherAiChatTab?.sendChannel?.send(AiChatCommand.ProjectInDockerRequest(projectDir))
  }
}
