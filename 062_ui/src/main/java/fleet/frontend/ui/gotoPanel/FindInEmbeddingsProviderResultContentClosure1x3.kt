/*
 * Adapts the provider's line renderer into a composable function object that takes a context, an
 * item and list options. This lets a list draw each row, and every row uses the rootPath of the
 * one captured result.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class FindInEmbeddingsProviderResultContentClosure1x3(private val provider: FindInEmbeddingsProvider, private val result: SearchResult) :
    @Composable (
            ElnoviaContext,
            SearchResultItem, ListItemOpts,
            ) -> Unit {
    @Composable
    override fun invoke(
        innerListWithPreview: ElnoviaContext,
        item: SearchResultItem,
        opts: ListItemOpts
    ) {
        // line is a member extension of the provider, so it is callable only inside this provider
        // scope.
        with(provider) {
            innerListWithPreview.line(item = item, opts = opts, rootPath = result.rootPath)
        }
    }
}
