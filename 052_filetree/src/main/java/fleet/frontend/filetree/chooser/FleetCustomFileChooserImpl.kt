/*
 * Provides a custom file chooser dialog: it registers the chooser, opens it in a window, keeps
 * navigation history per host and checks the user's choice before confirming. showCustomFileDialog
 * picks a filesystem and a starting directory. In one change it creates or reuses the
 * FileDialogHistory for that host. In a second change it creates the FileDialogEntity with shared
 * settings and shows it modally with a confirm callback. confirmIfValid decides whether a confirm
 * should close the dialog, and backUntil/forwardUntil move through history while skipping entries
 * that match a predicate.
 */
package fleet.frontend.filetree.chooser

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityBuilder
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
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.applicationIfAny
import fleet.frontend.core.frontendDbStorageKey
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.filetree.fsentry.internal.fileAddress
import fleet.frontend.filetree.fsentry.internal.fsRoots
import fleet.frontend.filetree.fsentry.internal.reifyFsEntry
import fleet.frontend.fsd.chooser.customFileChooser
import fleet.frontend.fsd.isLocalHost
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.DialogKey
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.layout
import fleet.frontend.layout.shownDialogs
import fleet.frontend.layout.showDialog
import fleet.frontend.util.ValidationError
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.util.enumSetOf
import fleet.util.toBifurcan
import fleet.util.logging.KLogger

internal fun ContributionScope.registerCustomFileChooser() {
  this.customFileChooser(FleetCustomFileChooserImplRegisterCustomFileChooserClosure(this))
}

private val logger: KLogger by lazy(FleetCustomFileChooserImplLoggerClosure2)


/**
 * Always takes at least one step back, then keeps going while condition holds, but stops at the
 * oldest entry without testing it. For example, with [A, B, C] at C and condition true for B, it
 * goes to B, tests it, goes on to A and returns A because A has no previous entry.
 */
fun <T> History<T>.backUntil(condition: (T) -> Boolean): History<T> {
  var history = this
  while (true) {
    val newHistory = history.back()
    if (!newHistory.hasPrev()) return newHistory
    @Suppress("UNCHECKED_CAST")
    if (!condition(newHistory.current() as T)) return newHistory
    history = newHistory
  }
}

/**
 * Mirror of backUntil: always steps forward at least once and stops at the newest entry without
 * testing the condition there.
 */
fun <T> History<T>.forwardUntil(condition: (T) -> Boolean): History<T> {
  var history = this
  while (true) {
    val newHistory = history.forward()
    if (!newHistory.hasNext()) return newHistory
    @Suppress("UNCHECKED_CAST")
    if (!condition(newHistory.current() as T)) return newHistory
    history = newHistory
  }
}

/**
 * Null when the history was created with no initial directory, for instance when no root could be
 * resolved.
 */
fun FileDialogEntity.currentDirectory(): FSDirectory? =
  history.history.current()

/**
 * Falls back to the filesystem provider's entity id when there is no current directory, so the
 * value stays non-null.
 */
val FileDialogEntity.identity: Any
  get() = currentDirectory()?.eid ?: history.getRequired(FileDialogHistory.fsProviderAttr).eid

/**
 * Used below to find a file dialog already shown in a window's layout and to show a new one.
 */
val FileDialogKey = DialogKey<FileDialogEntity>("file-dialog")

/** [FileDialogKey] under the name the dialog's renderer registers it with. */
@get:JvmName("getFileDialogKeyOfRenderer")
val fileDialogKey: DialogKey<FileDialogEntity> get() = FileDialogKey

/**
 * Returns onConfirm's command only when every check passes; every other path returns KEEP_OPEN.
 */
internal suspend fun FileDialogEntity.confirmIfValid(
  pluginScope: PluginScope,
  onConfirm: suspend (window: FileDialogEntity, targetFileAddress: FileAddress) -> ConfirmDialogCommand,
): ConfirmDialogCommand {
  val dialog = this

  // A deleted dialog or history, or any pending validation error, blocks confirmation.
  if (!exists() || !history.exists() || targetDirectoryValidationError != null || newFileValidationError != null) {
    return ConfirmDialogCommand.KEEP_OPEN
  }

  // The error is recorded asynchronously, so this returns KEEP_OPEN before the error shows up.
  if (isTargetOutOfRootsAndThisNotOk()) {
    pluginScope.changeAsync {
      set(dialog, FileDialogEntity.targetDirectoryValidationErrorAttr, ValidationError("The selected path is not part of the workspace"))
    }
    return ConfirmDialogCommand.KEEP_OPEN
  }

  // Uses the selected entry, or else the current directory. In new-file mode the new file name is
  // appended as a child, so newFileName must be set whenever newFile is true, or this throws.
  val targetFileAddress = (targetEntry ?: history.history.current() as FSEntry?)
    ?.takeIf { it.exists() }
    ?.let { if (dialog.newFile) it.fileAddress()?.child(dialog.newFileName!!.content) else it.fileAddress() }

  // Passes when nothing is selected or the selection is not a directory; a selected directory
  // passes only when allowFolder is set.
  if (targetFileAddress != null && (targetEntry !is FSDirectory || dialog.allowFolder)) {
    return onConfirm(this, targetFileAddress)
  }

  return ConfirmDialogCommand.KEEP_OPEN
}

/**
 * True only when the dialog is limited to shared roots and the target (selected entry, else
 * current directory) has no address or lies under no workspace root.
 */
private fun FileDialogEntity.isTargetOutOfRootsAndThisNotOk(): Boolean {
  if (!underSharedRootsOnly) {
    return false
  }
  val targetEntry = targetEntry ?: (history.history.current() as? FSEntry)
  val targetFileAddress = targetEntry?.let { fleet.frontend.filetree.fsentry.internal.fileAddress(it) }
  if (targetFileAddress == null || targetFileAddress.findWorkspaceRootEntity() == null) {
    return true
  }
  return false
}


internal suspend fun showCustomFileDialog(
  pluginScope: PluginScope,
  windowEntity: WindowEntity,
  initialFileAddress: FileAddress? = null,
  hostId: HostId? = null,
  allowFile: Boolean = true,
  allowFolder: Boolean = true,
  onCancel: () -> Unit = FleetCustomFileChooserImplShowCustomFileDialogClosure2,
  onConfirm: suspend (window: FileDialogEntity, targetFileAddress: FileAddress) -> ConfirmDialogCommand,
                                         init: EntityBuilder.Target<FileDialogEntity>.() -> Unit = FleetCustomFileChooserImplShowCustomFileDialogClosure3,
) {
  // Only one file dialog per window; a second request is logged and ignored.
  if (shownDialogs(FileDialogKey, windowEntity.layout()).isNotEmpty()) {
    logger.debug { "Another file dialog is already open in the same window" }
    return
  }

  val application = applicationIfAny()

  // Order of choice: the filesystem of initialFileAddress if it is real and not local, then the
  // filesystem for hostId (with no such checks), then the first real non-local filesystem.
  @Suppress("UnstableApiUsage")
  val fs = run local@{
    @Suppress("DEPRECATION")
    val localHostId = application?.localServicesHostId
    if (initialFileAddress != null) {
      val fs = Filesystem.lookup(initialFileAddress.hostId)
      if (fs != null
          && (fs.os != Os.Imaginary)
          && (!fs.isLocalHost())) {
        return@local fs
      }
    }
    return@local hostId?.let { Filesystem.lookup(it) }
                 ?: Filesystem.all().firstOrNull { it.os != Os.Imaginary && !it.isLocalHost() }
  }
  if (fs == null) {
    logger.warn { "Can't open a file dialog, no FsService found, please check your workspace setup" }
    return
  }
  val userHome = fs.userHome?.path
  // The requested directory is used only when the initial address is on the chosen filesystem and
  // resolves to a directory.
  val requestedInitialFsEntry: FSDirectory? = if (initialFileAddress?.hostId == fs.hostId) {
    fleet.frontend.filetree.fsentry.internal.reifyFsEntry(fs, initialFileAddress.path, true) as? FSDirectory
  }
  else null
  // Find the first existing directory
  // Priority: initialFileAddress -> workspace roots -> userHome -> first FS root
  val initialFsEntry: FSDirectory? = requestedInitialFsEntry
                                     ?: SharedWorkspaceRootEntity.all().asSequence().map { it.dirAddress }.plusElement(
    userHome?.let { FileAddress(fs.hostId, it) }).asSequence().filterNotNull().filter { it.hostId == fs.hostId }.firstNotNullOfOrNull { fa ->
      fleet.frontend.filetree.fsentry.internal.reifyFsEntry(fs, fa.path, true) as? FSDirectory
    }
                                     ?: fleet.frontend.filetree.fsentry.internal.fsRoots(fs.hostId).firstOrNull()

  // Histories are keyed by host id, so reopening the dialog for the same host keeps its earlier
  // navigation.
  val history = change {
    val existingHistory = entity(FileDialogHistory.hostIdAttr, fs.hostId) as FileDialogHistory?
    if (existingHistory == null) {
      new(FileDialogHistory) {
        it.set(FileDialogHistory.hostIdAttr, fs.hostId)
        it.set(FileDialogHistory.fsProviderAttr, fs.entity)
        it.set(FileDialogHistory.historyAttr, History.create(initialFsEntry))
      }
    }
    else {
      // The requested directory is pushed only if it is not already current. The history is then
      // trimmed: back entries that no longer exist are dropped, and all forward entries are
      // cleared.
      if (requestedInitialFsEntry != null && existingHistory.history.current() != requestedInitialFsEntry) {
        set(existingHistory, FileDialogHistory.historyAttr, existingHistory.history.add(requestedInitialFsEntry))
      }
      // Keep only back entries that still exist and drop the forward part
      val existingBack = existingHistory.history.left.filter { it != null && it.exists() }
      set(existingHistory, FileDialogHistory.historyAttr, existingHistory.history.copy(existingBack.toBifurcan(), fleet.util.bifurcan.List()))
      existingHistory
    }
  }

  // Each opening builds a fresh dialog entity with cleared selection and errors, while it shares
  // the history and the settings.
  change {
    val settings = getOrCreateFileDialogSettings()

    val dialog = new(FileDialogEntity) {
      it.set(FileDialogEntity.newFileAttr, false)
      it.set(FileDialogEntity.targetEntryAttr, null)
      it.set(FileDialogEntity.newFileValidationErrorAttr, null)
      it.set(FileDialogEntity.targetDirectoryValidationErrorAttr, null)
      it.set(FileDialogEntity.historyAttr, history)
      it.set(FileDialogEntity.onCancelAttr, onCancel)
      it.set(FileDialogEntity.settingsAttr, settings)
      it.set(FileDialogEntity.allowFileAttr, allowFile)
      it.set(FileDialogEntity.allowFolderAttr, allowFolder)
      // init runs after the defaults, so callers can override any of them, for example newFile.
      @Suppress("UNCHECKED_CAST")
      (it as EntityBuilder.Target<FileDialogEntity>).init()
    }

    // The dialog is modal and closes on cancel or a click outside.
    showDialog(windowEntity.layout(),
               FileDialogKey,
               dialog,
               enumSetOf(CloseOn.CANCEL, CloseOn.CLICK_OUTSIDE),
               DialogFocusPolicy.MODAL,
               FleetCustomFileChooserImplShowCustomFileDialogClosure6x1(dialog, pluginScope, onConfirm))
  }
}

/**
 * The settings entity is a singleton, created once with hidden files shown, and made durable under
 * the frontend storage key so it persists.
 */
fun ChangeScope.getOrCreateFileDialogSettings(): FileDialogSettingsEntity {
  return FileDialogSettingsEntity.singleOrNull()
         ?: new(FileDialogSettingsEntity) {
           it.set(FileDialogSettingsEntity.showHiddenFilesAttr, true)
           it.set(Durable.storageKeyAttr, frontendDbStorageKey)
         }
}
