/*
 * Moves the shared combined-folder cursor to the previous folder's entry eid, stopping at the
 * first folder.
 */
package fleet.frontend.filetree

import elnovia.StateCell
import elnovia.model.PerformScope

internal class FilesTreeSelectPreviousCombinedFolderActionClosure1x1(
    private val combinedFolderCursorState: StateCell<Int>,
    private val combinedFolders: List<CombinedFolderWorkspaceTreeItem>,
) : (PerformScope) -> Unit {
    override fun invoke(scope: PerformScope) {
        combinedFolderCursorState.update { cursor ->
            val indexOfCurrent = combinedFolders.indexOfFirst { it.entry.eid == cursor }
            // From index 0 or an unmatched cursor (-1), the result is coerced to 0, so the first
            // folder is chosen; the list must be non-empty.
            val prevIndex = (indexOfCurrent - 1).coerceAtLeast(0)
            combinedFolders[prevIndex].entry.eid
        }
    }
}
