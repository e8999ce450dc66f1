/*
 * Turns each path-completion command collected from a flow into a list of completion candidates,
 * writes it to the shared state cell, and then applies a matching kernel change built from the
 * dialog. Blank or unparsable text yields the filesystem roots. Otherwise the text is split into a
 * parent directory and an optional partial name. The parent's children are filtered, sorted and
 * rewritten as full paths. A parent that is not a directory, an IllegalStateException or an
 * IOException each put a fixed value into the state instead.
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

import kotlin.comparisons.compareBy

import kotlinx.coroutines.flow.FlowCollector

import elnovia.StateCell
import elnovia.Storage

internal class PathCompletionCollector(private val fs: Filesystem, private val completionState: StateCell<PathCompletionResult?>, private val dialog: FileDialogEntity, private val typedPathText: Storage<String>) : FlowCollector<PathCompletionCommand> {
  override suspend fun emit(pathCompletionCommand: PathCompletionCommand) {
    val content = pathCompletionCommand.text
    val pathProto = ProtocolPath.ofOrNull(content, fs.os)
    try {
      // A null parse and blank text both fall back to offering every root, each marked as a
      // directory and named by its string form.
      if (pathProto == null || content.isBlank()) {
        val rootsResult = fs.roots.map {
          FileInfo(name = it.toString(), fileType = FileType.Directory)
        }
        completionState.update(FileDialogViewComboboxClosure5x2x1x1x1x1(rootsResult, pathCompletionCommand))
        change(FileDialogViewComboboxClosure5x2x1x1x1x2(dialog))
        return
      }
      // Unless the input ends in a separator (or "<separator>."), its last component is the name being typed
      val parentDirectory: ProtocolPath
      val inputName: String?
      if (content.endsWithValidSeparator(fs.os) || content.endsWith(getSeparator(fs.os) + ".") ||
          content.endsWith("/.")) {
        parentDirectory = pathProto
        inputName = null
      }
      else {
        // For example, with "/" as the separator, "a/b/fo" gives parent "a/b" and partial name
        // "fo".
        parentDirectory = pathProto.copy(components = pathProto.components.dropLast(1))
        inputName = pathProto.components.lastOrNull()
      }

      val currentDirectory = dialog.currentDirectory()
      val parentDirectoryEntry = reifyFsEntry(fs, parentDirectory, true)
      // The exact-match entry is only looked up when a partial name exists.
      val exactlyMatchingEntry = if (inputName != null) reifyFsEntry(fs, pathProto, true) else null

      val fileAttributes = fs.fs.fileAttributesOrNull(parentDirectory, true)
      if (fileAttributes?.isDirectory == true) {
        // If listing fails, getOrNull yields null, so the result becomes an empty list.
        val children = fs.fs.listDirectory(parentDirectory, !dialog.settings.showHiddenFiles).getOrNull()?.filter { child ->

          val inputFileMatches = when {
            inputName == null -> true
            // A child whose name equals the input exactly is kept only if it is a directory or
            // directory symlink. A fully typed file name drops out, while a typed directory name
            // stays.
            child.name == inputName -> child.isDirectoryOrDirectorySymlink()
            else -> {
              // The prefix match ignores case, so "Do" matches "docs".
              child.name.startsWith(inputName, ignoreCase = true)
            }
          }
          inputFileMatches && (dialog.settings.showHiddenFiles || child.attributes?.isHidden != true) && (dialog.allowFile || child.isDirectoryOrDirectorySymlink())
        }?.sortedWith(compareBy(FileDialogViewComboboxItemsClosure5x2x1x1x1x2, FileDialogViewComboboxItemsClosure5x2x1x1x1x3))?.map {
          // Each candidate's name becomes the full joined path under the parent.
          it.copy(name = parentDirectory.child(it.name).joinToString())
        } ?: emptyList()
        completionState.update(FileDialogViewComboboxClosure5x2x1x1x1x3(children, pathCompletionCommand))
        change(FileDialogViewComboboxClosure5x2x1x1x1x4(inputName, dialog, exactlyMatchingEntry, parentDirectoryEntry, currentDirectory, typedPathText))
      }
      else {
        completionState.update(FileDialogViewComboboxClosure5x2x1x1x1x5)
        change(FileDialogViewComboboxClosure5x2x1x1x1x6(dialog))
      }
    }
    catch (ignored: IllegalStateException) {
      completionState.update(FileDialogViewComboboxClosure5x2x1x1x1x7)
    }
    catch (ioException: IOException) {
      completionState.update(FileDialogViewComboboxClosure5x2x1x1x1x8)
      change(FileDialogViewComboboxClosure5x2x1x1x1x9(dialog, ioException))
    }
  }
}
