/*
 * Registers the file-related actions and holds the helpers they call. Each action callback reads
 * its window, editor, files or context directory from the action context and launches the real
 * work on `contributorScope`, so the callback returns at once. Folder dialogs start at the context
 * directory or the local user home. A chosen folder is either attached to the workspace, behind a
 * trust prompt while Smart Mode is on, or passed to `openInLocalWorkspace`. That function reuses
 * an empty workspace, opens a matching recent workspace, or starts a new ship and then deletes the
 * source window. Downloads wait on a deferred that the folder dialog completes or cancels.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.exists
import fleet.api.fileAttributesOrNull
import fleet.api.name
import fleet.api.parent
import fleet.api.resolveChild
import fleet.common.WorkspaceRootService
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.fsService
import fleet.common.settings.querySettingsKey
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.api.TransientShipParameters
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.OpenLocalWorkspaceResult
import fleet.dock.connectors.defaultShipDescriptor
import fleet.dock.connectors.empty
import fleet.dock.connectors.processOpenLocalWorkspaceRequest
import fleet.dock.connectors.withStartReason
import fleet.dock.connectors.withWindowIdToReuse
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.applicationIfAny
import fleet.frontend.currentWorkspaceIsLocal
import fleet.frontend.isSupervisor
import fleet.frontend.isWorkspaceWithoutRoots
import fleet.frontend.localHost
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.editor.actions.saveAll
import fleet.frontend.editor.actions.saveAsDocument
import fleet.frontend.editor.actions.saveDocument
import fleet.frontend.fsd.copyFiles
import fleet.frontend.fsd.localFs
import fleet.frontend.fsd.showSelectFolderDialog
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.deleteWindow
import fleet.frontend.layout.showAlertDialog
import fleet.frontend.layout.tryMarkWindowReused
import fleet.frontend.util.ValidationError
import fleet.frontend.workspace.OpenWorkspaceCustomizerEntity
import fleet.frontend.workspace.OpenWorkspaceParams
import fleet.frontend.workspace.RecentWorkspace
import fleet.frontend.workspace.openFilesInWorkspace
import fleet.frontend.workspace.openWorkspaceCustomizer
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.FleetActionIds
import elnovia.model.FocusDataKey
import elnovia.model.Propagate
import elnovia.model.buildAction
import elnovia.model.performAction
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.extensions.revealFileInManager

/**
 * Builds the New File action. The callback chooses between creating a file in a directory and
 * firing the scratch-file trigger, and always returns `Propagate.STOP`.
 */
private fun newFileAction(pluginScope: PluginScope): Action {
  val id = ActionId("editor/new-file")
  val trigger = CommonTrigger.NewFile
  return buildAction(id, "New File…") {
   shortcut(trigger)
   callback {
    val context = __internalActionContext
    // falls back to a scratch file when there is no directory to create the file in
    if (!querySettingsKey(FleetFrontendSettingsKeys.createScratchOnNewFile) && !isSupervisor()) {
      // Uses the `ContextDirectory` value when there is one, otherwise the first shared workspace
      // root; null when neither exists.
      val contextDirectoryOrWorkspaceRoot = contextDirectory(context)?.fileAddress
                                            ?: SharedWorkspaceRootEntity.all().firstOrNull()?.dirAddress
      if (contextDirectoryOrWorkspaceRoot != null) {
        // Creation runs on the plugin scope with the captured context and directory, so it
        // finishes after the callback has returned.
        pluginScope.launch {
          FilesActionsNewFileActionClosure1x1(context, contextDirectoryOrWorkspaceRoot)(this)
        }
      }
      else {
        context.performAction(CommonTrigger.NewScratchFile)
      }
    }
    else {
      // Reached when the `createScratchOnNewFile` setting is on or this frontend is a supervisor.
      context.performAction(CommonTrigger.NewScratchFile)
    }
    Propagate.STOP
   }
  }
}

/**
 * The whole body is delegated to `FilesActionsNewScratchFileActionClosure`, which receives the
 * builder.
 */
private fun newScratchFileAction() = buildAction(ActionId("new-temporary-file"), "New Temporary File") {
  FilesActionsNewScratchFileActionClosure(this)
}

fun ContributionScope.fileActions() {
  
  actions(
    newFileAction(contributorScope),
    newScratchFileAction(),
  )
  openWorkspaceCustomizer(BigRootCustomizer)
  
  actions(
    buildAction(FleetActionIds.AddFolderToWorkspace.id, "Add Folder to Workspace…") {
      // The window is required, but the folder is optional and may be null here.
      val windowKey = required(FleetDataKeys.window)
      val folderKey = optional(ContextDirectory)

      callback {
        val window = getValue(windowKey)
        val folder = getValue(folderKey)
        contributorScope.launch {
          // The context directory is moved to the application host first. If it is absent or
          // converts to null, the local user home is used instead, and with no local host the
          // dialog is not shown.
          val initialFolder = folder?.fileAddress?.convertLocalHostFileAddressIfNeeded() ?: localHost()?.fs?.userHome ?: return@launch
          // Confirming attaches the selection and closes the dialog; cancelling does nothing.
          showSelectFolderDialog(window, initialFolder, onCancel = {}) { selected: FileAddress, _ ->
            attachToWorkspaceWithTrustDialog(window, selected)
            ConfirmDialogCommand.CLOSE
          }
        }
      }
    },
    buildAction(ActionId("open"), "Open…") {
      shortcut(CommonTrigger.Open)
      val windowKey = required(FleetDataKeys.window)
      val folderKey = optional(ContextDirectory)

      callback {
        val windowEntity = getValue(windowKey)
        val folder = getValue(folderKey)
        contributorScope.launch {
          // Same start-folder rule as Add Folder, but the selection is opened as a local workspace
          // with the `OpenProject` start reason.
          val initialFolder = folder?.fileAddress?.convertLocalHostFileAddressIfNeeded() ?: localHost()?.fs?.userHome ?: return@launch
          showSelectFolderDialog(windowEntity, initialFolder, onCancel = {}) { selected: FileAddress, _ ->
            openInLocalWorkspace(listOf(selected), windowEntity, startReason = LocalWorkspaceParams.ShipStartReason.OpenProject)
            ConfirmDialogCommand.CLOSE
          }
        }
      }
    },
    buildAction(ActionId("save-file"), "Save File") {
      shortcut(CommonTrigger.SaveFile)
      // Save File is allowed for a supervisor; Save As below is not marked this way.
      allowSupervisor()
      val editorKey = required(FleetDataKeys.editorEntity)
      val folderKey = optional(ContextDirectory)

      callback {
        val document = getValue(editorKey).document
        val folder = getValue(folderKey)
        contributorScope.launch {
          // The context directory address, or null, is passed along with the editor's document.
          saveDocument(document, folder?.fileAddress)
        }
      }
    },
    buildAction(ActionId("save-all"), "Save All Files") {
      shortcut(CommonTrigger.SaveAll)
      allowSupervisor()
      val windowKey = required(FleetDataKeys.window)
      callback {
        val window = getValue(windowKey)
        // `saveAll` receives the window, not a single document.
        contributorScope.launch { saveAll(window) }
      }
    },
    buildAction(ActionId("save-as"), "Save As…") {
      shortcut(CommonTrigger.SaveAs)
      val editorKey = required(FleetDataKeys.editorEntity)
      val folderKey = optional(ContextDirectory)

      callback {
        val document = getValue(editorKey).document
        val folder = getValue(folderKey)
        contributorScope.launch {
          saveAsDocument(document, folder?.fileAddress)
        }
      }
    },
    buildAction(ActionId("download-file-to"), "Download File To…") {
      val windowKey = required(FleetDataKeys.window)
      val filesKey = required(FleetDataKeys.files)

      callback {
        val window = getValue(windowKey)
        val files = getValue(filesKey)
        // No file manager is passed, so the copied result is never revealed.
        contributorScope.launch { downloadFileAndShowInFileManager(window, null, files.map { it.fileAddress }) }
      }
    },
  )
}

/**
 * Moves an address of the local services host over to the application host.
 * Returns null for such an address when the current workspace is not local.
 */
internal fun FileAddress.convertLocalHostFileAddressIfNeeded(): FileAddress? {
  // Example: an address on the local services host becomes `copy(application.hostId)` when the
  // workspace is local, and null when it is not. Addresses on any other host are returned
  // unchanged.
  val application = applicationIfAny()
  return when (hostId) {
    application?.localServicesHostId -> {
      if (application != null && currentWorkspaceIsLocal()) {
        val addr = copy(application.hostId)
        if (currentWorkspaceIsLocal()) addr else null
      }
      else null
    }
    else -> this
  }
}

/**
 * Asks for a destination folder, copies the files there, and reveals the result only when a file
 * manager is given. With no local host it only logs a warning.
 */
suspend fun downloadFileAndShowInFileManager(window: WindowEntity, fileManager: FileManager?, files: List<FileAddress>) {
  val host = localHost() ?: run {
    KLoggers.logger {}.warn {
      "No local FS Service available."
    }
    return
  }
  // The dialog's confirm completes this and its cancel cancels it. Awaiting a cancelled deferred
  // throws `CancellationException`, so nothing is copied after a cancel.
  val selectedPath = CompletableDeferred<FileAddress>()
  // `userHome!!` throws when the local host reports no home directory.
  showSelectFolderDialog(window, host.fs.userHome!!, onCancel = { selectedPath.cancel() }) { destination: FileAddress, showError ->
    files.forEach { file ->
      if (localFs.exists(destination.resolveChild(file.name).path)) {
        showError(ValidationError("The selected folder already contains file named '${file.name}'"))
        return@showSelectFolderDialog ConfirmDialogCommand.KEEP_OPEN
      }
    }
    selectedPath.complete(destination)
    ConfirmDialogCommand.CLOSE
  }
  val target = selectedPath.await()
  // Copies rather than moves (`wasCutOperation = false`). The reveal happens only when `copyFiles`
  // returns a non-null result.
  val outfile = copyFiles(files, target, wasCutOperation = false, progressText = "Downloading files…")
  if (outfile != null) {
    fileManager?.revealFileInManager(outfile.path.toNio())
  }
}

/**
 * `onConfirm` runs only for the Confirm choice ("Trust and Open"); Cancel leaves everything
 * unchanged.
 */
private suspend fun showTrustCodeDialog(window: WindowEntity, onConfirm: suspend CoroutineScope.() -> Unit) {
  val result = showAlertDialog("Trust Source Code", "Adding files in the workspace with Smart Mode enabled may not be safe." +
                                                    " If you don't trust the code, you can preview the files with Smart Mode off.",
                               window,
                               arrayOf(AlertDialogAction.Confirm("Trust and Open"), AlertDialogAction.Cancel()))
  if (result.type == AlertDialogActionType.Confirm) {
     // `coroutineScope` makes the caller wait until `onConfirm` and anything it launches have
     // finished.
     coroutineScope {
       onConfirm()
     }
  } 
}

internal suspend fun attachToWorkspaceWithTrustDialog(window: WindowEntity, addr: FileAddress) {
  // Any Smart Mode state other than OFF requires the trust prompt; declining it attaches nothing.
  if (smartModeState() != SmartModeState.OFF) {
    showTrustCodeDialog(window) {
      attachToWorkspace(window, addr)
    }
  } else {
    attachToWorkspace(window, addr)
  }
}

private suspend fun attachToWorkspace(window: WindowEntity, addr: FileAddress) {
  // A missing fs service or missing attributes count as "not a directory". Such an address is
  // navigated to but never added as a workspace root.
  val isDir = fsService(addr)?.fileAttributesOrNull(path = addr.path)?.isDirectory ?: false

  if (isDir) {
    WorkspaceRootService.workspaceRootService()?.addWorkspaceRoot(addr)
  }

  // Files and directories alike are then shown and activated in the given window.
  navigate(FileDescriptor.Address(addr),
           ShowOpts(activate = true, window = window))
}

/**
 * For each weighted files entry, takes the first file that is a directory, or else the parent of
 * the first file that has one, marked as a directory. Layer index and weight are kept. Example:
 * `[/p/a.txt]` gives `/p`. Entries that yield nothing, such as an empty list, are dropped.
 */
fun contextDirectories(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<ContextFile>> =
  FleetDataKeys.files.getAllWeighted(map).mapNotNull { (files, focusLayerIndex, weight) ->
    val fileOrParent = files.firstNotNullOfOrNull {
      if (it.fileType == ContextFileType.Directory) {
        it
      }
      else {
        it.fileAddress.parent()?.let { ContextFile(it, ContextFileType.Directory) }
      }
    }
    fileOrParent?.let { ActionContext.Data(it, focusLayerIndex, weight) }
  }

/**
 * Null when the context holds no `ContextDirectory` value.
 */
fun contextDirectory(context: ActionContext): ContextFile? =
  context[ContextDirectory]

/**
 * Opens the addresses as a local workspace, choosing between reusing an empty workspace, reopening
 * a recent workspace, or starting a ship.
 */
suspend fun openInLocalWorkspace(localAddresses: List<FileAddress>, sourceWindow: WindowEntity, ignoreRecent: Boolean = false, startReason: LocalWorkspaceParams.ShipStartReason) {
  // Only a lone address is offered to customizers, and the first one that accepts it rewrites it.
  // Lists of any other size pass through unchanged.
  val addresses = if (localAddresses.size == 1) {
    val address = localAddresses.first()
    val customizer = OpenWorkspaceCustomizerEntity.all().find { it.customizer.accept(address) }?.customizer
    val newAddress = if (customizer != null) customizer.customize(address, sourceWindow) else address
    // nothing is opened when the customizer gives no address
    newAddress?.let { listOf(it) } ?: return
  }
  else localAddresses

  // A match needs exactly one location equal to the joined path and no remote status. Several
  // addresses never match.
  val recentWorkspace = if (addresses.size == 1)
    RecentWorkspace.all().find { it.locations.size == 1 && it.locations[0] == addresses[0].path.joinToString() && it.remoteStatus == null }
  else null

  if (ignoreRecent || recentWorkspace == null) {
    // An empty workspace with no roots is reused: the addresses are opened in it and no ship is
    // started.
    if(isWorkspaceWithoutRoots()) {
      FilesActions.logger.debug { "Reuse the current empty workspace to open `${addresses}`" }
      openFilesInWorkspace(addresses.map { it to null })
      return
    }

    FilesActions.logger.debug { "Starting frontend for `${addresses}`" }
    // The `!!` makes a coroutine context carrying `ShipScope` and `RecentShips` a precondition;
    // without it this throws.
    val shipScope = currentCoroutineContext()[ShipScope]!!
    val recentShips = currentCoroutineContext()[RecentShips]!!

    // The source window is reused only if it still exists and this frontend is a supervisor. It is
    // marked as reused before the request is sent.
    val reuseWindowEntity = if (sourceWindow.exists() && isSupervisor()) sourceWindow else null
    val windowIdToReuse = reuseWindowEntity?.id?.also {
      tryMarkWindowReused(it)
    }

    val workspaceParams = LocalWorkspaceParams(paths = addresses.map { it.path.joinToString() })
    val transientParams =
    TransientShipParameters.empty()
      .withStartReason(startReason)
      .withWindowIdToReuse(windowIdToReuse)

    val openLocalWorkspaceResult = processOpenLocalWorkspaceRequest(shipScope, recentShips, workspaceParams,
                                                                    transientParams, currentCoroutineContext().defaultShipDescriptor, mappings = emptyMap())
    // Waits for the ship handle before checking whether the ship is running.
    openLocalWorkspaceResult.shipHandle.await()
    // When not running, the source window is deleted only if it still exists and is still
    // expecting reuse. The function then stops.
    if (openLocalWorkspaceResult.type != OpenLocalWorkspaceResult.Type.Running) {
      sourceWindow.takeIf { it.exists() && it.expectingToBeReused }?.let {
        deleteWindow(it)
      }
      return
    }

    // Clears the reuse flag in a `change` transaction before the source window is deleted.
    change {
      if (sourceWindow.exists()) sourceWindow.expectingToBeReused = false
    }

    deleteWindow(sourceWindow)
  } else {
    // A matching recent workspace is reopened with the source window's id instead of starting a
    // new ship.
    recentWorkspace.open(OpenWorkspaceParams(sourceWindow.id))
  }
}
