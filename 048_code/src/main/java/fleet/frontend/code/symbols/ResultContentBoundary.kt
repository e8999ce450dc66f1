/*
 * Renders a goto-everywhere search result as a composable. It draws nothing when recent files,
 * query and document symbols are all empty, a no-results hint when the built list is empty, and
 * otherwise a list with preview. The list takes its entries from resultList, its navigation target
 * from resultContentPreview, and an optional id of the entry to focus first. Each drawing branch
 * sits inside a Runtime.enterScope and exitScope pair that must stay balanced.
 */
package fleet.frontend.code.symbols

import androidx.compose.runtime.Composable

import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.ui.gotoPanel.GotoFileItem
import fleet.frontend.ui.gotoPanel.InnerListWithPreview
import fleet.frontend.ui.gotoPanel.visible
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel

internal class GotoEverywhereProviderResultContentClosure(
    private val result: GotoEverywhereResult,
    private val scope: FocusTargetScope,
    private val onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(boundary: ElnoviaContext) {
        val isResultsEmpty = result.recentFiles.isEmpty() && result.query.isEmpty() && result.documentSymbols.isEmpty()
        // Returning here opens no scope, so there is nothing to close.
        if (isResultsEmpty) return
        val resultList = resultList(result)
        if (resultList.isEmpty()) {
            Runtime.enterScope(boundary, 621)
            boundary.NoResultsHint()
            Runtime.exitScope(boundary)
        }
        else {
            val query = result.query
            // With an empty query, focus the second entry if the first two are files and the first one is visible
            val focusMemberId = if (result.query.isEmpty() && resultList.size >= 2) {
                // A FileItem followed by a Document qualifies; a symbol in either of the first two
                // slots makes the id null.
                val allFileItems = resultList.take(2).all { it is GotoFileItem.FileItem || it is GotoFileItem.Document }
                if (allFileItems) {
                    val firstItem = resultList.firstOrNull() as? GotoFileItem
                    // Casting the second entry is sound only because the check above proved both
                    // of the first two entries are file kinds.
                    if (firstItem != null && firstItem.visible()) (resultList[1] as GotoFileItem).id else null
                } else null
            } else null
            // The scope is opened on scope, not on boundary, so the exitScope below must use the
            // same context.
            Runtime.enterScope(scope as ElnoviaContext, 626)
            // Lets each selected entry become NavigationParameters built from this result.
            val preview: suspend ClosureContext.(Any?) -> NavigationParameters = { item ->
                resultContentPreview(result, item)
            }
            scope.InnerListWithPreview(
                query,
                resultList,
                Runtime.closure(arrayOf<Any?>(), GotoEverywhereProviderResultContentClosure1x2),
                Runtime.closure(arrayOf<Any?>(result), GotoEverywhereProviderResultContentClosure1x3(result)),
                keyOf = Runtime.closure(arrayOf<Any?>(), GotoEverywhereProviderResultContentClosure1x4),
                isSelectable = Runtime.closure(arrayOf<Any?>(), GotoEverywhereProviderResultContentClosure1x5),
                idOfFirstElement = focusMemberId,
                onRenderLastItem = GotoEverywhereProviderResultContentClosure1x6(result, onRenderLastItem),
                onSelect = Runtime.closure(arrayOf<Any?>(result), preview),
            )
            Runtime.exitScope(scope as ElnoviaContext)
        }
    }
}
