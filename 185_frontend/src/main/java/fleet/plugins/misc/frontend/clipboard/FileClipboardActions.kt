/*
 * Registers the file clipboard actions: copying paths, cutting, copying and pasting files. The
 * copy action writes the same selection to the clipboard in three formats at once, so a reader can
 * take local files, full addresses or plain names. Cut, paste and relative-path copy are built
 * from closure objects passed to buildAction. The paste helper first copies or moves the files,
 * then reveals the copied result in the workspace tree.
 */
package fleet.plugins.misc.frontend.clipboard

import elnovia.model.ActionId
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.getLineSeparator
import fleet.api.name
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.clipboard.putToClipboard
import fleet.frontend.fsd.copyFiles
import fleet.frontend.isOnLocalMachine
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation
import fleet.navigation.frontend.api.WorkspaceTreeLocation
import fleet.navigation.frontend.api.workspaceTreeViewTypeId
import fleet.util.toOsLineEndings
import java.io.File
import kotlinx.coroutines.launch
import elnovia.model.Action
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.windowManagement.api.Clipboard
import elnovia.windowManagement.api.ClipboardEntry
import elnovia.windowManagement.extensions.FILES
import elnovia.windowManagement.extensions.SerializableClipboardFormat
import elnovia.windowManagement.extensions.TEXT
import elnovia.windowManagement.extensions.clipboard
import elnovia.windowManagement.extensions.serializableClipboardEntry
import elnovia.windowManagement.extensions.serializableFormat
import elnovia.windowManagement.extensions.setContent

/**
 * Each action's ActionId comes from the string passed to the constructor; the raw string is not
 * kept as a property.
 */
enum class FileClipboardActions(id: String) {
    CopyPath("copy-path"),
    CopyRelativePath("copy-relative-path"),
    Cut("cut-file"),
    Copy("copy-file"),
    Paste("paste-file");

    val id = ActionId(id)
}

fun ContributionScope.fileClipboardActions() {
  // cutFileAction and copyFileAction are top-level vals, so every call reuses the same instances,
  // while the other three actions are built anew on each call.
  actions(cutFileAction, copyFileAction, pasteFileAction(), copyPathAction(), copyRelativePathAction())
}

/**
 * Each getter builds its format again on every access, and the three format names keep cut entries
 * apart from copied ones.
 */
val Clipboard.CUT_FILES: SerializableClipboardFormat<FilePaths>
  get() = serializableFormat("application/fleet-cut-files", FilePaths.serializer())

val Clipboard.FILE_ADDRESSES: SerializableClipboardFormat<FileAddresses>
  get() = serializableFormat("application/fleet-file-addresses", FileAddresses.serializer())

val Clipboard.CUT_FILE_ADDRESSES: SerializableClipboardFormat<FileAddresses>
  get() = serializableFormat("application/fleet-cut-file-addresses", FileAddresses.serializer())

fun copyPathAction(): Action = buildAction(
  FileClipboardActions.CopyPath.id,
  "Copy Path"
) {
  val windowManager = required(CommonDataKeys.windowManagerActionDataKey)
  val files = required(FleetDataKeys.files)
  allowSupervisor()
  callback {
    val fileAddresses = files.value
    // Each file's path elements are joined with joinToString's default ", " separator, and the
    // files go one per line, so a path of "a" and "b" becomes "a, b".
    val content = fileAddresses.joinToString("\n") { it.fileAddress.path.joinToString() }
    // The write runs in a launched coroutine, so the callback returns before the clipboard holds
    // the text.
    coroutineScope.launch {
      putToClipboard(windowManager.value, content)
    }
  }
}

fun copyRelativePathAction(): Action = buildAction(
  FileClipboardActions.CopyRelativePath.id,
  "Copy Relative Path",
  FileClipboardActionsCopyRelativePathActionClosure
)

val cutFileAction: Action = buildAction(
  FileClipboardActions.Cut.id,
  "Cut",
  FileClipboardActionsCutFileActionClosure
)

val copyFileAction: Action = buildAction(
  FileClipboardActions.Copy.id,
  "Copy"
) {
  val files = required(FleetDataKeys.files)
  val windowManager = required(CommonDataKeys.windowManagerActionDataKey)
  // Binding to the common copy trigger lets the usual copy shortcut copy files when files are in
  // the action data.
  shortcut(CommonTrigger.Copy)
  allowSupervisor()
  callback {
    val fileAddresses = files.value.map { it.fileAddress }
    val clipboard = windowManager.value.clipboard
    // Only addresses on the local machine become java.io.File entries; remote files reach the
    // clipboard only through FILE_ADDRESSES.
    val localFiles = fileAddresses.filter { it.isOnLocalMachine() }.map { File(it.path.joinToString()) }
    // The plain-text entry holds only file names, one per line, joined with the local OS separator
    // and then converted to that OS's line endings.
    val textToPaste = fileAddresses.joinToString(getLineSeparator(Os.local()), transform = { it.name }).toOsLineEndings()
    val entries = arrayOf(
      ClipboardEntry(clipboard.FILES, localFiles),
      serializableClipboardEntry(clipboard.FILE_ADDRESSES, FileAddresses(fileAddresses)),
      ClipboardEntry(clipboard.TEXT, textToPaste)
    )
    // All three entries are set in one call, so the clipboard holds every format of the same
    // selection together.
    clipboard.setContent(*entries)
  }
}

fun pasteFileAction(): Action = buildAction(
  FileClipboardActions.Paste.id,
  "Paste",
  FileClipboardActionsPasteFileActionClosure
)

// Copies (or moves, after a cut) the files, then reveals the result in the workspace tree.
suspend fun pasteFilesAndRevealInFilesTree(
  sourceFiles: List<FileAddress>,
  pasteFileAddress: FileAddress,
  wasCutOperation: Boolean,
  progressText: String = "Pasting files…",
) {
  // If copyFiles returns null, the function returns here and nothing is revealed.
  val address = copyFiles(sourceFiles, pasteFileAddress, wasCutOperation, progressText) ?: return
  val location = ViewLocation(workspaceTreeViewTypeId, WorkspaceTreeLocation.FileAddress(address))
  // The result is revealed in the last focused window.
  navigate(location, ShowOpts(windowEntity = lastFocusedWindow()))
}

/**
 * The same paste with its arguments named: copies (or, with [moveContent], moves) [sources] to [toPath], then reveals
 * the result in the workspace tree. [noClash] only tells this form from the one above; pass nothing for it.
 */
suspend fun pasteFilesAndRevealInFilesTree(
  vararg noClash: Unit,
  sources: List<FileAddress>,
  toPath: FileAddress,
  moveContent: Boolean,
) {
  // The call maps the named arguments onto the positional form, which uses its default progress
  // text.
  pasteFilesAndRevealInFilesTree(sources, toPath, moveContent)
}
