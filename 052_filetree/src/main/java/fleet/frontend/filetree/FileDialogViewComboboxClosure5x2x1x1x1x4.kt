/*
 * Applies a finished path lookup to the dialog in one database change: sets the target entry,
 * records a newly entered directory in history, sets or clears the not-found error, and stores the
 * resulting path text where Closure2x1 checks it before overwriting the input.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.chooser.FileDialogHistory
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.util.ValidationError
import elnovia.Storage

@Suppress("NAME_SHADOWING")
internal class FileDialogViewComboboxClosure5x2x1x1x1x4(
    private val query: String?,
    private val dialogData: FileDialogEntity,
    private val exactlyMatchingEntry: FSEntry?,
    private val parentDirectoryEntry: FSEntry?,
    private val currentDirectory: FSDirectory?,
    private val typedPathText: Storage<String> = Storage(),
) : (ChangeScope) -> Unit {
    override fun invoke(change: ChangeScope): Unit = with(change) {
            // A null query clears the target, while a query without a live exact match keeps the
            // previous target.
            if (query == null) {
                dialogData[FileDialogEntity.TargetEntryAttr] = null
            } else if (exactlyMatchingEntry != null && exactlyMatchingEntry.exists()) {
                dialogData[FileDialogEntity.TargetEntryAttr] = exactlyMatchingEntry
            }
            // Only a directory that differs from the current one is added, so staying in the same
            // folder adds nothing to history.
            if (parentDirectoryEntry is FSDirectory && currentDirectory != parentDirectoryEntry) {
                dialogData.history[FileDialogHistory.HistoryAttr] = dialogData.history.history.add(parentDirectoryEntry)
            }
            // For example, a query with no exact match keeps the old target and gets the not-found
            // error, while a null query clears both.
            dialogData[FileDialogEntity.TargetDirectoryValidationErrorAttr] = if ((exactlyMatchingEntry != null && exactlyMatchingEntry.exists()) || query == null) {
                null
            } else {
                "No file or folder with that name could be found"
            }?.let { ValidationError(it) }
            // The path the typed text leads to, which the path input does not put back over the keys typed since
            // (FileDialogViewComboboxClosure2x1)
            typedPathText.value = dialogData.pathText()
        }
}
