/*
 * Runs when a folder is picked and decides whether the dialog closes. Validation comes first, and
 * only a CLOSE result moves on to check for a file system and a Docker service. If both are
 * present, the Docker project request is launched. If either is missing, an error notification is
 * shown, and the dialog still closes.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.api.FileAddress
import fleet.common.ai.AiProject
import fleet.common.fs.fsService
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.util.ValidationError
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.devcontainer.DevContainerSupportEntity
import fleet.util.UID

import kotlinx.coroutines.launch

internal suspend fun confirmProjectDirAndLaunch(pluginScope: PluginScope,
                                                chatTab: AiAssistantTabEntity,
                                                chat: AiChatEntity,
                                                project: AiProject,
                                                fromMessage: UID,
                                                projectDir: FileAddress,
                                                displayError: suspend (ValidationError) -> Unit): ConfirmDialogCommand {
  val fileSystem = fsService(projectDir)
  // Validation problems are reported through displayError, which shows them in the dialog.
  val result: ConfirmDialogCommand = AiProjectGeneration.validatePath(fileSystem, projectDir, displayError)
  if (result == ConfirmDialogCommand.CLOSE) {
    // A null file system can still pass validation, so it needs its own notification here.
    if (fileSystem == null) {
      notifyError(pluginScope, "File system is not available")
    }
    else {
      // singleOrNull finds no service when zero or several support entities exist, so both cases
      // end in the Docker error.
      val dockerService = DevContainerSupportEntity.singleOrNull()?.service?.invoke(projectDir)
      if (dockerService != null) {
        // Launched so that the dialog closes right away instead of waiting for the build.
        pluginScope.launch {
          requestProjectInDocker(pluginScope, chatTab, chat, project, projectDir, fromMessage)
        }
        return ConfirmDialogCommand.CLOSE
      }
      notifyError(pluginScope, "Can't find Docker service. Is Docker running and plugin enabled?")
    }
    // Reached after either error notification.
    return ConfirmDialogCommand.CLOSE
  }
  // the path did not pass validation, so the dialog stays open
  return ConfirmDialogCommand.KEEP_OPEN
}
