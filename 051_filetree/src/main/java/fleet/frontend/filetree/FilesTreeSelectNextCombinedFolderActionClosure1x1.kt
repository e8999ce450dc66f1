/*
 * Moves the shared combined-folder cursor to the next folder's entry eid, stopping at the last
 * folder.
 */
package fleet.frontend.filetree

import elnovia.StateCell
import elnovia.model.PerformScope

internal class FilesTreeSelectNextCombinedFolderActionClosure1x1(
    private val combinedFolderCursorState: StateCell<Int>,
    private val combinedFolders: List<CombinedFolderWorkspaceTreeItem>,
) : (PerformScope) -> Unit {
    override fun invoke(scope: PerformScope) {
        combinedFolderCursorState.update { cursor ->
            val indexOfCurrent = combinedFolders.indexOfFirst { it.entry.eid == cursor }
            // An unmatched cursor gives index -1, so the cursor moves to the first folder; the
            // list must be non-empty for the lookup below.
            val nextIndex = (indexOfCurrent + 1).coerceAtMost(combinedFolders.lastIndex)
            combinedFolders[nextIndex].entry.eid
        }
    }
}
