package fleet.frontend.filetree.chooser

import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.getRequired
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.child
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.findWorkspaceRootEntity
import fleet.common.topology.Filesystem
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.all
import fleet.frontend.FrontendPlugin
import fleet.frontend.applicationIfAny
import fleet.frontend.core.frontendDbStorageKey
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.fileAddress
import fleet.frontend.filetree.fsentry.internal.fsRoots
import fleet.frontend.filetree.fsentry.internal.reifyFsEntry
import fleet.frontend.fsd.chooser.customFileChooser
import fleet.frontend.fsd.isLocalHost
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.showDialog
import fleet.frontend.util.ValidationError
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.findPluginScope
import fleet.util.bifurcan.List as BifurcanList
import fleet.util.logging.KLogger
import fleet.util.toBifurcan

private val logger: KLogger by lazy(FleetCustomFileChooserImplLoggerClosure2)

fun ContributionScope.registerCustomFileChooser() {
  customFileChooser(FleetCustomFileChooserImplRegisterCustomFileChooserClosure())
}

fun <T> History<T>.backUntil(condition: (T) -> Boolean): History<T> {
  // Starting from the current position, go back as long as the entry satisfies the condition
  var cursor: History<T> = this
  while (true) {
    val current = cursor.back()
    cursor = current
    // The loop stops once there is no earlier entry, so the cursor can end on an entry that fails
    // the condition. At least one step back is always taken, even if the current entry already
    // fails it.
    if (!current.hasPrev()) break // we reached the end of history
    if (!condition(cursor.current())) break // the entry no longer satisfies the condition
  }
  return cursor
}

fun <T> History<T>.forwardUntil(condition: (T) -> Boolean): History<T> {
  // Starting from the current position, go forward as long as the entry satisfies the condition
  var cursor: History<T> = this
  while (true) {
    val current = cursor.forward()
    cursor = current
    // Mirrors backUntil: at least one step forward is always taken, and the result may be the last
    // entry even when it fails the condition.
    if (!current.hasNext()) break // we reached the end of history
    if (!condition(cursor.current())) break // the entry no longer satisfies the condition
  }
  return cursor
}

val FileDialogEntity.currentDirectory: FSDirectory?
  get() = history.history.current()

/**
 * The id of the current directory if there is one, otherwise the id of the [ServiceProviderEntity]
 */
val FileDialogEntity.identity: Any
  get() = currentDirectory?.eid ?: history.getRequired(FileDialogHistory.fsProviderAttr).eid

/**
 * Check if the dialog is valid and call [onConfirm] passing the selected [FileAddress],
 * otherwise keep the dialog opened
 */
internal suspend fun FileDialogEntity.confirmIfValid(onConfirm: suspend (FileDialogEntity, FileAddress) -> ConfirmDialogCommand): ConfirmDialogCommand {
  if (!exists()
      || !history.exists()
      || targetDirectoryValidationError != null
      || newFileValidationError != null) {
    return ConfirmDialogCommand.KEEP_OPEN
  }
  // Setting the validation error asynchronously shows the message in the dialog, while KEEP_OPEN
  // is returned at once so the user can pick another path.
  if (isTargetOutOfRootsAndThisNotOk()) {
    FrontendPlugin.findPluginScope().changeAsync {
      targetDirectoryValidationError =
        ValidationError("The selected path is not part of the workspace")
    }
    return ConfirmDialogCommand.KEEP_OPEN
  }
  // With no explicit target, the current directory is used. For a new file the typed name is
  // appended as a child of that directory. A target that no longer exists keeps the dialog open.
  val targetFileAddress = if (newFile) {
    (targetEntry ?: history.history.current())?.takeIf { it.exists() }?.fileAddress()?.child(
      newFileName!!.content)
  }
  else {
    (targetEntry ?: history.history.current())?.takeIf { it.exists() }?.fileAddress()
  } ?: return ConfirmDialogCommand.KEEP_OPEN
  // Only an explicit folder target is refused here. Falling back to the current directory still
  // confirms when folders are not allowed.
  if (targetEntry is FSDirectory && !allowFolder) {
    return ConfirmDialogCommand.KEEP_OPEN
  }
  else {
    return onConfirm(this, targetFileAddress)
  }
}

private fun FileDialogEntity.isTargetOutOfRootsAndThisNotOk(): Boolean {
  if (this.underSharedRootsOnly) {
    // When targetEntry is null this checks the current directory. If neither exists, root is null
    // and the target counts as outside the workspace roots.
    val targetFileAddress = (targetEntry ?: history.history.current())?.fileAddress()
    val root = targetFileAddress?.let { targetFileAddress.findWorkspaceRootEntity() }
    return root == null
  }
  return false
}

internal suspend fun showCustomFileDialog(
  windowEntity: WindowEntity,
  initialFileAddress: FileAddress? = null,
  hostId: HostId? = null,
  allowFile: Boolean = true,
  allowFolder: Boolean = true,
  onCancel: () -> Unit = FleetCustomFileChooserImplShowCustomFileDialogClosure2,
  onConfirm: suspend (FileDialogEntity, FileAddress) -> ConfirmDialogCommand,
  init: (FileDialogEntity) -> Unit = FleetCustomFileChooserImplShowCustomFileDialogClosure3,
) {
  // Only one file dialog per window: a second request while one is open returns without showing
  // anything or calling onCancel.
  if (byEntityType(FileDialogEntity::class).any { it.parent == windowEntity }) {
    if (logger.isDebugEnabled) {
      logger.debug("Another file dialog is already open in the same window")
    }
    return
  }
  applicationIfAny()?.localServicesHostId

  val fsProvider = run {
    //  1. Use the file system of the initial address, unless it is imaginary or local
    if (initialFileAddress != null) {
      val selectedFsProvider = Filesystem.lookup(initialFileAddress.hostId)
      // Local and imaginary file systems are skipped even when the initial address names them, so
      // such an address falls through to the hostId or any-remote choices below.
      if (selectedFsProvider != null && selectedFsProvider.os != Os.Imaginary && !selectedFsProvider.isLocalHost()) return@run selectedFsProvider
    }
    //  2. Use the file system of the given [hostId]
    if (hostId != null) {
      val requestedFsProvider = Filesystem.lookup(hostId)
      if (requestedFsProvider != null) {
        return@run requestedFsProvider
      }
    }
    //  3. Find any other file system that is neither imaginary nor local
    Filesystem.all().firstOrNull { it.os != Os.Imaginary && !it.isLocalHost() }
  } ?: run {
    if (logger.isWarnEnabled) {
      logger.warn("Can't open a file dialog, no FsService found, please check your workspace setup")
    }
    return
  }

  val fsProviderHome = fsProvider.userHome?.path
  // The initial address is only honoured when it is on the chosen host and resolves to a
  // directory; a file path or a path on another host is ignored.
  val requestedInitialFsEntry = (initialFileAddress
    ?.takeIf { it.hostId == fsProvider.hostId }
    ?.let { fsProvider.reifyFsEntry(it.path, true) }) as? FSDirectory
  // Otherwise take the first shared workspace root or the user home that resolves to a directory,
  // falling back to the first file system root
  val initialFsEntry = requestedInitialFsEntry
                       ?: (SharedWorkspaceRootEntity.all().map { it.dirAddress } +
                           fsProviderHome?.let { FileAddress(fsProvider.hostId, it) })
                         .asSequence()
                         .filterNotNull()
                         .filter { it.hostId == fsProvider.hostId }
                         .firstNotNullOfOrNull { fsProvider.reifyFsEntry(it.path, true) as? FSDirectory }
                       ?: fsRoots(fsProvider.hostId).firstOrNull()

  // History is kept per host, so reopening the dialog on the same file system resumes its earlier
  // navigation.
  val fileDialogHistory = change {
    entity(FileDialogHistory.hostIdAttr, fsProvider.hostId)?.apply {
      // Adding the requested directory only when it differs from the current entry keeps reopening
      // at the same place from stacking duplicate history entries.
      if (requestedInitialFsEntry != null && history.current() != requestedInitialFsEntry) {
        // Add the requested path to the history only in case it's not the current one
        this[FileDialogHistory.historyAttr] = history.add(requestedInitialFsEntry)
      }
      // Filter out entries that no longer exist from the left side, reset the right side.
      this[FileDialogHistory.historyAttr] = history.run {
        // Only entries that still exist are kept on the back side, and the forward side is
        // emptied, so a reopened dialog never offers "forward" to an old path.
        copy(left.filter { it?.exists() == true }.toBifurcan(), BifurcanList())
      }
    } ?: new(FileDialogHistory) {
      it[FileDialogHistory.hostIdAttr] = fsProvider.hostId
      it[FileDialogHistory.fsProviderAttr] = fsProvider.entity
      it[FileDialogHistory.historyAttr] = History.create(initialFsEntry)
    }
  }
  change {
    // Settings are created once, with hidden files shown by default, and stored durably under the
    // frontend storage key so later dialogs reuse them.
    val settings = FileDialogSettingsEntity.singleOrNull() ?: new(FileDialogSettingsEntity) {
      it[FileDialogSettingsEntity.showHiddenFilesAttr] = true
      it[Durable.storageKeyAttr] = frontendDbStorageKey
    }
    windowEntity.showDialog(
      new(FileDialogEntity::class,
          builder = FleetCustomFileChooserImplShowCustomFileDialogClosure7x1(
            fileDialogHistory,
            onCancel,
            settings,
            allowFile,
            allowFolder,
            init,
            onConfirm))
    )
  }
}
