/*
 * Starts a local project deploy. It reads the project directory and window from the presenter
 * scope. Only when AI smart mode in Docker is available does it launch a saga, which opens a new
 * workspace-in-Docker chat and sends that chat a deploy request for the directory. If the
 * directory has no file system service, an error notification is shown and no chat is opened.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.AiChatType
import fleet.ai.frontend.api.internal.AiChatSource
import fleet.ai.frontend.api.internal.navigateAndCreateNewChat
import fleet.api.FileAddress
import fleet.common.ai.aiSmartModeInDockerAvailable
import fleet.common.fs.fsService
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class AiLocalProjectDeployActionLocalProjectDeployActionClosure1x1(
  private val projectDirReq: Requirement<FileAddress>,
  private val windowReq: Requirement<WindowEntity>,
  private val pluginScope: PluginScope,
) : (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    val projectDir: FileAddress = scope.getValue(projectDirReq)
    val window = scope.getValue(windowReq)
    // When the feature is unavailable, the action returns quietly, without a notification.
    if (!aiSmartModeInDockerAvailable()) return

    saga(pluginScope, window) {
      val fsService = fsService(projectDir)

      if (fsService == null) {
        pluginScope.notifyError("File system is unavailable for '${projectDir.path.joinToString()}'")
        return@saga
      }

      navigateAndCreateNewChat(window, null, AiChatSource.WorkspaceInDocker, AiChatType.WorkspaceInDocker)
        ?.let { tab ->
          val address = projectDir
          tab.sendChannel.send(AiChatCommand.DeployProjectRequest(address))
        }
    }
  }
}
