/*
 * Adapts the shared search result row to the list's item-content signature, passing along the
 * short path strings keyed by file.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import fleet.api.FileDescriptor
import fleet.frontend.places.FindInPathItem

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class FindInPathProviderResultContentClosure2x1x4(
    internal val shortPaths: Map<FileDescriptor, String>
) : @Composable (ElnoviaContext, FindInPathItem, ListItemOpts) -> Unit {
    @Composable
    override fun invoke(innerListWithPreview: ElnoviaContext, item: FindInPathItem, opts: ListItemOpts) {
        innerListWithPreview.SearchResultItem(item, shortPaths, opts)
    }
}
