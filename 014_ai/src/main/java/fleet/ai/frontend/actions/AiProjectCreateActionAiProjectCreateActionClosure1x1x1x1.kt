/*
 * Gates project creation behind the AI auth check, then drives a folder dialog whose callback
 * decides whether the dialog stays open. Each chosen path is first validated, and only a path that
 * validation accepts starts the work. Creation, logging and opening the workspace run in one
 * coroutine on pluginScope, under a progress indicator. The callback therefore returns before any
 * files exist.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.history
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Checks AI authorization, then lets the user pick a folder and creates the AI project there,
 * opening the folder as a local workspace if it is not open yet.
 */
internal class AiProjectCreateActionAiProjectCreateActionClosure1x1x1x1(
  private val window: WindowEntity,
  private val pluginScope: PluginScope,
  private val project: AiProject,
  private val tab: AiAssistantTabEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Returns early when the auth error dialog was needed, so no folder dialog appears.
    if (showAiAuthErrorDialogIfNeeded()) return
    showSelectFolderDialog(window) { path, dialog ->
      val fsService = path.fsService()
      val result = AiProjectGeneration.validatePath(fsService, path, dialog)
      // Any validation verdict other than CLOSE keeps the dialog open, letting the user pick
      // another folder.
      if (result != ConfirmDialogCommand.CLOSE) {
        ConfirmDialogCommand.KEEP_OPEN
      }
      else {
        if (fsService != null) {
          // launch returns at once, so the dialog gets CLOSE immediately while creation continues
          // in the background.
          pluginScope.launch {
            withProgress("Creating workspace") { _ ->
              AiProjectGeneration.createOnFs(fsService, path, project)
              AiProjectGeneration.logCreated(tab.chat.uid,
                                             tab.chat.history(),
                                             project)
              // Compares the path only by equality with each shared workspace root's dirAddress,
              // so a folder inside an open root still counts as not open.
              val alreadyOpen = SharedWorkspaceRootEntity
                .all()
                .map { workspace -> workspace.dirAddress }
                .contains(path)
              if (!alreadyOpen) {
                openInLocalWorkspace(
                  files = listOf(path),
                  window = window,
                  newShipReason = LocalWorkspaceParams.ShipStartReason.NewAiTemplate,
                )
              }
            }
          }
          ConfirmDialogCommand.CLOSE
        }
        else {
          // With no file system service the dialog closes and nothing is created or logged.
          ConfirmDialogCommand.CLOSE
        }
      }
    }
  }
}
