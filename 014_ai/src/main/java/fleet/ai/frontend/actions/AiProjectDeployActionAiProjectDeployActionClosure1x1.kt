/*
 * Wires a presenter for deploying a generated AI project from a chat. The scope supplies the
 * window and chat, and a callback opens a folder picker inside a saga. The picker handler
 * validates the folder and checks for a file system and a dev-container service. It then launches
 * background work that writes the project and deploys it.
 */
package fleet.ai.frontend.actions

import com.jetbrains.rhizomedb.entities
import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.requestWithProgress
import fleet.common.FsService
import fleet.common.ai.AiProject
import fleet.common.fs.fsService
import fleet.frontend.fsd.showSelectFolderDialog
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.misc.frontend.devcontainer.DevContainerSupportEntity
import fleet.util.UID
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope
import elnovia.model.Requirement

/**
 * Presenter of the deploy action: hidden when the chat has no assistant tab, otherwise asks for a target folder,
 * creates the project there and deploys it.
 */
internal class AiProjectDeployActionAiProjectDeployActionClosure1x1(
  private val windowReq: Requirement<WindowEntity>,
  private val chatReq: Requirement<AiAssistantTabEntity>,
  private val pluginScope: PluginScope,
  private val project: AiProject,
  private val fromMessage: UID) : (PresenterScope) -> Unit {

  override operator fun invoke(scope: PresenterScope) {
    val window: WindowEntity = scope.getValue(windowReq)
    val chat: AiChatEntity = scope.getValue(chatReq).chat

    // Looks up the tab whose chat is this chat. The tab is needed later to show progress, so with
    // no tab the action is hidden.
    val chatTab = entities(AiAssistantTabEntity.chat, chat).firstOrNull()
    if (chatTab == null) {
      scope.setHidden(true)
    }
    else {
      scope.callback {
        pluginScope.saga(window) {
          // The handler's return value drives the dialog: CLOSE dismisses it, and KEEP_OPEN lets
          // the user pick another folder.
          showSelectFolderDialog(window) { projectDir, validation ->
            // fsService may be null here; validatePath still runs and the null case is reported afterwards
            val fsService: FsService? = projectDir.fsService()
            val valid = AiProjectGeneration.validatePath(fsService, projectDir, validation) == ConfirmDialogCommand.CLOSE

            if (valid) {
              if (fsService == null) {
                notifyError(pluginScope, "File system is not available")
                ConfirmDialogCommand.CLOSE
              }
              else {
                // singleOrNull yields null when there is no support entity or more than one, and
                // either case ends in the Docker error.
                val devcontainerService = DevContainerSupportEntity.singleOrNull()?.service?.invoke(projectDir)
                if (devcontainerService == null) {
                  notifyError(pluginScope, "Can't find Docker service. Is Docker running and plugin enabled?")
                  ConfirmDialogCommand.CLOSE
                }
                else {
                  // Launched in pluginScope so the dialog can close at once while creation and
                  // deploy run under the tab's progress indicator.
                  pluginScope.launch {
                    requestWithProgress(pluginScope, chatTab) {
                      // Files are written before aiProjectDeploy runs, and the deploy data carries
                      // the chosen folder and the source message.
                      AiProjectGeneration.createOnFs(fsService, projectDir, project)
                      aiProjectDeploy(pluginScope, chat,
                                      AiAgentData.AiProjectData(project, projectDir, null, null, fromMessage, null))
                    }
                  }
                  ConfirmDialogCommand.CLOSE
                }
              }
            }
            else {
              ConfirmDialogCommand.KEEP_OPEN
            }
          }
        }
      }
    }
  }
}
