/*
 * Lays out the database viewer as a main/detail view: the tree from the given model, and a
 * scrollable, padded detail pane for the selected item. The split position and the main scroll
 * position are kept through durableState, tied to the viewer entity. The detail pane picks its
 * view by the item's kind: entity data, stats, query or entity type.
 */
package fleet.plugins.devkit.frontend.db

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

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
import elnovia.ui.withModifier
import elnovia.ui.components.MainDetail
import elnovia.ui.components.scroll
import elnovia.ui.components.split.SplitPart
import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState

internal class DatabaseViewerEntityViewerComponentClosure2x1(private val viewer: DatabaseViewerEntity, private val treeModel: TreeModel<DatabaseViewTreeItem>, private val databaseMainDetailFocusRequester: FocusRequester, private val dbState: Cell<DB>, private val targetKernel: Transactor) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(p1: ColumnScope) {
        // The same policy seeds the initial split state and is passed to MainDetail, so the
        // initial layout and the stretch behaviour agree.
        val splitStretchPolicy = StretchPolicy.PartPreserve(SplitPart.FIRST, 360.dp, 24.dp)
        // The initial SplitState comes from the policy under DatabaseViewerDurableInitKey, then is
        // stored under a key containing the viewer's eid, so each viewer keeps its own split.
        val splitState = (p1 as ElnoviaContext).stateWithDurableInit(DatabaseViewerDurableInitKey, { SplitState.fromPolicy(splitStretchPolicy) }) { v ->
            (p1 as ElnoviaContext).durableState(viewer, "database-viewer-split-state-${viewer.eid}") { v }
        }
        val mainScrollState = (p1 as ElnoviaContext).durableState(viewer, "database-viewer-scroll") { ScrollState.empty() }
        // Modifier.weight is only reachable with ColumnScope as receiver, hence with(p1); the
        // focus requester lets callers move focus into the whole focus group.
        p1.MainDetail(treeModel,
            with(p1) { Modifier.weight(1f) }.focusRequester(databaseMainDetailFocusRequester).focusGroup(),
            stretchPolicy = splitStretchPolicy,
            splitState = splitState,
            mainScrollState = mainScrollState,
            detailContent = { item, _ ->
                (p1 as ElnoviaContext).scroll(ScrollDirection.BOTH) {
                    withModifier(Modifier.padding(vertical = 8.dp)) {
                        (when (item) {
                            is DatabaseViewTreeItem.Entity -> {
                                // Entity views get the DB value read from dbState, while the query
                                // view below gets the cell itself.
                                entityDataView(item, treeModel, read(dbState))
                            }
                            is DatabaseViewTreeItem.Stats -> {
                                statsView(targetKernel, item.statisticsType, treeModel, viewer)
                            }
                            is DatabaseViewTreeItem.Query -> {
                                databaseQueryView(dbState)
                            }
                            is DatabaseViewTreeItem.EntityType -> {
                                entityDataView(item.typeEid, item.ident, false, treeModel, read(dbState))
                            }
                            // The root item has no detail content.
                            DatabaseViewTreeItem.Root -> {}
                        })
                    }
                }
            })
    }
}
