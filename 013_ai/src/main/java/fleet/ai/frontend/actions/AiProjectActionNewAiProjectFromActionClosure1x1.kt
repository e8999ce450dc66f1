/*
 * Runs when a presenter callback fires: if no AI auth error dialog appears, it asks the user to
 * pick a folder, creates the given AI project there and opens the folder as a local workspace. The
 * window comes from the requirement up front. Everything after the click runs in coroutines
 * launched in the plugin scope. The folder dialog's lambda decides from the path check whether the
 * dialog closes or stays open.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.auth.showAiAuthErrorDialogIfNeeded
import fleet.common.ai.AiProject
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.fsService
import fleet.common.withProgress
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.frontend.fsd.showSelectFolderDialog
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.openInLocalWorkspace
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class AiProjectActionNewAiProjectFromActionClosure1x1(
  private val windowReq: Requirement<WindowEntity>,
  private val pluginScope: PluginScope,
  private val project: AiProject,
) : (PresenterScope) -> Unit {
  override fun invoke(presenterScope: PresenterScope) {
    val window = presenterScope.getValue(windowReq)
    presenterScope.callback {
      pluginScope.launch {
        val wasAuthErrorDialogShown = showAiAuthErrorDialogIfNeeded()
        // Once the auth error dialog has been shown, the folder dialog is skipped entirely.
        if (wasAuthErrorDialogShown)
          return@launch
        showSelectFolderDialog(window) { file, validation ->
          val fs = file.fsService()
          // Any result other than CLOSE keeps the dialog open so the user can choose another
          // folder.
          when (AiProjectGeneration.validatePath(fs, file, validation)) {
            ConfirmDialogCommand.CLOSE -> {
              // Without a file system service the dialog still closes, but nothing is created.
              if (fs == null) {
                ConfirmDialogCommand.CLOSE
              }
              else {
                // A separate coroutine lets the lambda return CLOSE at once instead of waiting for
                // generation to finish.
                pluginScope.launch {
                  withProgress("Creating workspace") {
                    AiProjectGeneration.createOnFs(fs, file, project)
                    // Folder addresses of every shared workspace root, compared below with the
                    // chosen folder.
                    val openedFolder = SharedWorkspaceRootEntity.all().map { workspaceRootEntity -> workspaceRootEntity.dirAddress }
                    // Open the generated project only if it is not already a workspace root
                    if (!openedFolder.contains(file)) {
                      openInLocalWorkspace(
                        listOf(file),
                        window,
                        startReason = LocalWorkspaceParams.ShipStartReason.NewAiTemplate
                      )
                    }
                  }
                }
                ConfirmDialogCommand.CLOSE
              }
            }
            else -> {
              ConfirmDialogCommand.KEEP_OPEN
            }
          }
        }
      }
    }
  }
}
