/*
 * Loads the Space plugin: it creates the API object that is returned to the plugin system and
 * registers everything else in the contribution scope. Supervisor processes get the connector, a
 * CodeCanvas menu item and a command handler. Other processes get a workspace-sharing action. All
 * processes get workers, a dialog renderer, a copy-link action, a connect action, settings and a
 * URI handler. `initializer.pluginLoaded()` runs first, and `pluginUnloaded()` runs only when the
 * plugin's worker is cancelled.
 */
package fleet.plugins.space

import andel.text.textLineAtOffset

import circlet.client.api.impl.repositoryService

import fleet.api.relativePath
import fleet.common.document.locationFileAddress
import fleet.compose.theme.components.MenuItem
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.InternalAction
import fleet.frontend.actions.actions
import fleet.frontend.actions.editorEntity
import fleet.frontend.actions.windowManager
import fleet.frontend.editor.multiCaret
import fleet.frontend.entityRenderer
import fleet.frontend.icons.IconKeys
import fleet.frontend.isSupervisor
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.settings.settings
import fleet.frontend.ui.workspaces.openWorkspace
import fleet.git.frontend.vcsHead
import fleet.git.frontend.withGitOrNotification
import fleet.git.frontend.worktree
import fleet.git.frontend.url
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.plugins.space.actions.linkToFile
import fleet.plugins.space.actions.registerSpaceActionIds
import fleet.plugins.space.view.AddAccountDialog
import fleet.plugins.space.view.addAccountDialog

import kotlinx.coroutines.awaitCancellation

import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import elnovia.model.FleetActionIds
import elnovia.model.buildAction
import elnovia.model.performAction
import elnovia.model.sagaAction
import elnovia.ui.components.triggerToShortcut
import elnovia.windowManagement.extensions.clipboard
import elnovia.windowManagement.extensions.setText

class SpacePlugin : Plugin<SpaceAPI> {

  override val key: Plugin.Key<SpaceAPI> = SpaceAPI

  override fun ContributionScope.load(pluginScope: PluginScope): SpaceAPI {
    // Runs before any registration. Its counterpart call lives in the worker's `finally` block
    // below, so the two bracket the plugin's lifetime.
    initializer.pluginLoaded()
    val spaceApi = SpaceAPIImpl(pluginScope)
    // This branch and the `!isSupervisor()` check further down are exact complements, so each
    // process registers only one of the two feature sets.
    if(isSupervisor()) {
      this.registerConnector()
      // Register CodeCanvas menu item
      val codeCanvasMenu: ReadScope.() -> MenuItem.Action = {
        val codeCanvas = IconKeys.CodeCanvas
        val shortcut = triggerToShortcut(FleetActionIds.ConnectToCodeCanvas.id)
        MenuItem.Action("CodeCanvas…", shortcut = shortcut, icon = codeCanvas) {
          it.performAction(FleetActionIds.ConnectToCodeCanvas.id)
        }
      }
      // The menu lambda is handed to `openWorkspace` wrapped in this object. The lambda only
      // builds the item, and the item's click runs the connect action registered later in this
      // method.
      openWorkspace(3L, SpacePluginEntryPointSamFleetFrontendUiWorkspacesOpenWorkspaceExtensionClosure0(codeCanvasMenu))
      this.reactivateShipCommandHandler()
    }
    registerSpaceActionIds(this)
    // `awaitCancellation` never returns normally. The worker therefore sits idle until its scope
    // is cancelled, and the `finally` block then reports the unload.
    worker {
      try {
        awaitCancellation()
      } finally {
        initializer.pluginUnloaded()
      }
    }

    this.initSpaceAccountWorker()
    this.storeSpaceTokensToApplicationStateWorker()
    if (!isSupervisor()) {
      this.registerShareWorkspaceAction(pluginScope)
    }

    notificationCategory(spaceAuthFailedCategory)
    entityRenderer(AddAccountDialog::class) { _, _ ->
      addAccountDialog()
    }

    actions(
      InternalAction(
        id = ActionId("codecanvas/copy-link"),
        keyMap = setOf(CommonDataKeys.EditorModel, FleetDataKeys.EditorEntity, RepositoryEntityByEditorKey),
        title = "Copy Link to CodeCanvas",
        perform = sagaAction { actionContext: ActionContext ->
          val editorEntity = actionContext.editorEntity!!
          val doc = editorEntity.document

          // Each guard ends the saga silently with no copied link. That happens when there is no
          // VCS head or commit, no file address, zero or several Space accounts (`singleOrNull`
          // gives null for both), or no current workspace.
          val repository = doc.vcsHead?.repository ?: return@sagaAction
          val documentPath = doc.locationFileAddress ?: return@sagaAction
          val commit = doc.vcsHead?.revision?.oid ?: return@sagaAction
          val account = SpaceAccount.singleOrNull() ?: return@sagaAction
          val clipboard = actionContext.windowManager.clipboard
          val workspace = account.workspaceManager.workspace.value ?: return@sagaAction

          // The `let` stops without copying if no remote matches, the matched repository has no
          // project keys, or the file lies outside the worktree.
          repository.withGitOrNotification("copy link to CodeCanvas") {
            // the first remote that CodeCanvas recognizes decides the link
            repository.remotes.firstNotNullOfOrNull { remote ->
              repositoryService(workspace.client.api).findByRepositoryUrl(remote.url)
            }?.let { (spaceRepoName, projectKeys) ->
              val projectKey = projectKeys.firstOrNull() ?: return@let
              // The relative path segments are joined with "/". For example, segments `src` and
              // `Main.kt` become `src/Main.kt`. A null result, such as a file outside the
              // worktree, copies nothing.
              val filePath = documentPath.relativePath(repository.worktree)?.joinToString("/") ?: return@let
              // Only the primary caret counts, and its offset is converted to the line containing
              // it, so other carets do not affect the link.
              val line =
                editorEntity.document.text.view().textLineAtOffset(editorEntity.multiCaret.primaryCaret.offset.toInt())
              val linkText =
                linkToFile(account.serverUrl, projectKey, spaceRepoName, commit, filePath, line.lineNumber.toInt())
              clipboard.setText(linkText)
            }
          }
        }),
      buildAction(FleetActionIds.ConnectToCodeCanvas.id, "Connect to CodeCanvas…",
                  SpacePluginLoadClosure5(this))
    )
    settings(SpacePluginLoadClosure6)

    spaceUriHandler()

    // The same instance is created at the start of `load`, before any contribution is registered.
    return spaceApi
  }
}
