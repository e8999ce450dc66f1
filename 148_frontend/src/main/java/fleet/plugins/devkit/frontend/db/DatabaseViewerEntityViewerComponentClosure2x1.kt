/*
 * Lays out the database viewer as a resizable main/detail split. The tree of DatabaseViewTreeItem
 * values is one part, and the detail part is a scrollable view chosen by the kind of the selected
 * item. The split state and the detail scroll position are both kept in durable state tied to the
 * viewer entity. Entity and entity-type items read the current database from dbState, stats items
 * use targetKernel, and query items get the dbState cell itself.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.DB

import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.db.stateWithDurableInit
import fleet.kernel.Transactor

import elnovia.Cell
import elnovia.ui.components.MainDetail
import elnovia.ui.components.scroll
import elnovia.ui.components.split.SplitPart
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.core.ScrollDirection
import elnovia.ui.withModifier

internal class DatabaseViewerEntityViewerComponentClosure2x1(
    private val viewer: DatabaseViewerEntity,
    private val treeModel: TreeModel<DatabaseViewTreeItem>,
    private val databaseMainDetailFocusRequester: FocusRequester,
    private val dbState: Cell<DB>,
    private val targetKernel: Transactor,
) : (ColumnScope) -> Unit {
    override fun invoke(scope: ColumnScope) {
        // This policy keeps the first part's size when the layout stretches. The same object goes
        // to MainDetail, so the split state and the layout follow one policy.
        val policy = StretchPolicy.PartPreserve(
            SplitPart.FIRST,
            360.dp,
            24.dp,
        )
        // The split state is first built from the policy. It is then stored durably under a key
        // that contains the viewer's eid, so each viewer keeps its own divider position.
        val splitState = scope.stateWithDurableInit(
            DatabaseViewerDurableInitKey,
            DatabaseViewerEntityViewerComponentSplitStateClosure2x1x1(policy),
        ) { v ->
            durableState(
                viewer,
                "database-viewer-split-state-${viewer.eid}",
                DatabaseViewerEntityViewerComponentSplitStateClosure2x1x2x1(v),
            )
        }
        // The detail scroll position is durable per viewer under a fixed key.
        val mainScrollState = scope.durableState(
            viewer,
            "database-viewer-scroll",
            DatabaseViewerEntityViewerComponentMainScrollStateClosure2x1x1,
        )
        scope.MainDetail(
            treeModel,
            detailContent = { item, _ ->
                scroll(ScrollDirection.BOTH) {
                    withModifier(Modifier.padding(vertical = 8.dp)) {
                        // Only the root item has no detail view.
                        when (item) {
                            is DatabaseViewTreeItem.Entity -> entityDataView(item, treeModel, read(dbState))
                            is DatabaseViewTreeItem.Stats -> statsView(targetKernel, item.statisticsType, treeModel, viewer)
                            is DatabaseViewTreeItem.Query -> databaseQueryView(dbState)
                            is DatabaseViewTreeItem.EntityType -> entityDataView(item.typeEid, item.ident, false, treeModel, read(dbState))
                            DatabaseViewTreeItem.Root,
                                -> Unit
                        }
                    }
                }
            },
            policy = policy,
            modifier = with(scope) {
                // weight(1f) is a ColumnScope extension, hence with(scope). The focus requester
                // lets other code move focus into this focus group.
                Modifier.weight(1f).focusRequester(databaseMainDetailFocusRequester).focusGroup()
            },
            state = splitState,
            detailScrollState = mainScrollState,
        )
    }
}
