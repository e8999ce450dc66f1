/*
 * Completion-state update that replaces any previous result with the given items, even when the
 * list is empty.
 */
package fleet.frontend.filetree

import fleet.api.FileInfo

internal class FileDialogViewComboboxClosure5x2x1x1x1x1(private val items: List<FileInfo>, private val pathCompletionCommand: PathCompletionCommand) : (PathCompletionResult?) -> PathCompletionResult? {
    override fun invoke(it: PathCompletionResult?): PathCompletionResult? = PathCompletionResult(items, pathCompletionCommand.selectFirstItem)
}
