/*
 * Turns each typed path into completion items for a file dialog. The text is parsed for the
 * filesystem's OS and split into a parent directory and an optional partial name; the parent is
 * listed, then entries are filtered and sorted. Each branch writes its result to the shared
 * completionState cell and then runs a change block on the dialog entity. An IOException also
 * passes the exception into a change block.
 */
package fleet.frontend.filetree

import fleet.api.FileInfo
import fleet.api.FileType
import fleet.api.ProtocolPath
import fleet.api.fileAttributesOrNull
import fleet.api.getSeparator
import fleet.api.isDirectoryOrDirectorySymlink
import fleet.common.topology.Filesystem
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.chooser.currentDirectory
import fleet.frontend.filetree.fsentry.internal.reifyFsEntry
import fleet.kernel.change
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import elnovia.StateCell

internal class FileDialogCompletionCollector(
    private val fs: Filesystem,
    private val completionState: StateCell<PathCompletionResult?>,
    private val dialogData: FileDialogEntity
) : FlowCollector<PathCompletionCommand> {

    /**
     * Handles one command per emission; every path through it updates completionState, including
     * the error paths.
     */
    override suspend fun emit(pathCompletionCommand: PathCompletionCommand) {
        val commandText = pathCompletionCommand.text
        val path = ProtocolPath.ofOrNull(commandText, fs.os)

        try {
            if (path == null || commandText.isBlank()) {
                // Nothing usable typed yet: offer the filesystem roots
                val items = fs.roots.map { FileInfo(it.toString(), FileType.Directory) }
                completionState.update(FileDialogViewComboboxClosure5x2x1x1x1x1(items, pathCompletionCommand))
                change(FileDialogViewComboboxClosure5x2x1x1x1x2(dialogData))
                return
            }

            // Unless the text ends with a separator (or "<separator>."), the last component is the name being typed
            val (clearPath, partialFileInfo) = if (!commandText.endsWithValidSeparator(fs.os) && !commandText.endsWith("${fs.os.getSeparator()}.") && !commandText.endsWith("/.")) {
                path.copy(components = path.components.dropLast(1)) to path.components.lastOrNull()
            } else {
                path to null
            }

            val newDirectoryChild = dialogData.currentDirectory()
            val originalDirectoryEntry = reifyFsEntry(fs, clearPath, true)
            // The full path is resolved only when a partial name exists; otherwise this stays
            // null.
            val fileStatusCollected = if (partialFileInfo == null) null else reifyFsEntry(fs, path, true)
            // A path with no readable attributes counts as not a directory, so it takes the else
            // branch.
            val isDirectory = fs.fs.fileAttributesOrNull(clearPath, true)?.isDirectory == true
            if (isDirectory) {
                // A failed listing yields an empty list rather than an error.
                val fileInfos = fs.fs.listDirectory(clearPath, !dialogData.settings.showHiddenFiles).getOrNull() ?: emptyList()
                // An entry named exactly as the partial is kept only if it is a directory. For
                // partial "src", directory "src" and file "SrcGen" stay, but a file named "src" is
                // dropped.
                val filteredFileInfos = fileInfos.filter {
                    (partialFileInfo == null || (it.name == partialFileInfo && isDirectoryOrDirectorySymlink(it)) || (it.name != partialFileInfo && it.name.startsWith(partialFileInfo, ignoreCase = true))) // starts with file name filter
                        && (dialogData.settings.showHiddenFiles || it.attributes?.isHidden != true) // is not hidden
                        && (dialogData.allowFile || isDirectoryOrDirectorySymlink(it)) // is allowed to select a file or is a directory
                }
                // Orders by the given comparator first, then by lowercase name; each name becomes
                // the full child path.
                val items = filteredFileInfos
                    .sortedWith(compareBy<FileInfo>(FileDialogViewComboboxItemsClosure5x2x1x1x1x2, { it.name.lowercase(Locale.ROOT) }))
                    .map { it.copy(name = clearPath.child(it.name).joinToString()) }

                completionState.update(FileDialogViewComboboxClosure5x2x1x1x1x3(items, pathCompletionCommand))
                change(FileDialogViewComboboxClosure5x2x1x1x1x4(partialFileInfo, dialogData, fileStatusCollected, originalDirectoryEntry, newDirectoryChild))
            } else {
                completionState.update(FileDialogViewComboboxClosure5x2x1x1x1x5)
                change(FileDialogViewComboboxClosure5x2x1x1x1x6(dialogData))
            }
        }
        catch (e: IllegalStateException) {
            // Unlike the IOException case, no change block runs here.
            completionState.update(FileDialogViewComboboxClosure5x2x1x1x1x7)
        }
        catch (e: IOException) {
            completionState.update(FileDialogViewComboboxClosure5x2x1x1x1x8)
            change(FileDialogViewComboboxClosure5x2x1x1x1x9(dialogData, e))
        }
    }

}
