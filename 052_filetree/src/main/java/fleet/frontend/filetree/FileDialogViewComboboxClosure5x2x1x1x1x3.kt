/*
 * Replaces the completion result with the given items and the command's select-first flag, or with
 * null when the list is empty.
 */
package fleet.frontend.filetree

import fleet.api.FileInfo

internal class FileDialogViewComboboxClosure5x2x1x1x1x3(private val items: List<FileInfo>, private val pathCompletionCommand: PathCompletionCommand) : (PathCompletionResult?) -> PathCompletionResult? {
    override fun invoke(it: PathCompletionResult?): PathCompletionResult? = if (items.isNotEmpty()) PathCompletionResult(items, pathCompletionCommand.selectFirstItem) else null
}
