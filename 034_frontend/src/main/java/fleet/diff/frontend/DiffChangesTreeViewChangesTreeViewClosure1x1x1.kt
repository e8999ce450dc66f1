/*
 * Fills a focus data context from a list of changed file items and publishes two entries: the
 * items' addresses as context files, and navigation data whose comparison targets are computed
 * lazily from each item's delta.
 */
package fleet.diff.frontend

import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.editorEntity
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.frontend.navigation.NavigationData
import fleet.frontend.navigation.NavigationDataKeys

/**
 * Publishes the changed files and their navigation data as focus data.
 */
internal class DiffChangesTreeViewChangesTreeViewClosure1x1x1(
    private val files: List<ChangedFileItem>,
) : (FocusDataContext) -> Unit {
    override fun invoke(focusData: FocusDataContext) {
        focusData.put(
            FleetDataKeys.files,
            files.mapNotNull {
                // Items with no address are dropped, so the published list can be shorter than
                // files.
                it.fileAddress?.let { address -> ContextFile(address, ContextFileType.File) }
            },
        )
        // resolveComparison runs only when it is called; any file for which
        // deltaNavigationParameters returns null is left out of its result.
        focusData.put(
            NavigationDataKeys.navigationData,
            NavigationData(
                isPreview = false,
                resolveComparison = {
                    val editorEntity = it.editorEntity
                    // The editor is only passed on when exactly one file is involved
                    val editor = if (files.size == 1) editorEntity else null
                    files.mapNotNull { file -> deltaNavigationParameters(file.delta, editor) }
                },
            ),
        )
    }
}
