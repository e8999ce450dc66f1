/*
 * Registers two database viewer view types and builds their views, each backed by a new
 * DatabaseViewerEntity that stores the transactor to inspect and a TreeState. viewerComponent
 * reads that transactor's database state, builds a tree from a single root item, keeps the tree
 * state in the entity in step with the tree, and writes cursor changes back through the plugin
 * scope. The helpers below turn tree items into titles, tree paths and clickable links. They also
 * lay out an entity's attributes as a two-column table and format values for display.
 */
package fleet.plugins.devkit.frontend.db

import andel.text.Text
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.IndexQuery
import com.jetbrains.rhizomedb.Presentable
import com.jetbrains.rhizomedb.displayAttribute
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.partition
import fleet.compose.foundation.defaultFocusOnEnter
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.stateFlowCell
import fleet.compose.theme.theme
import fleet.frontend.localPluginScope
import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.db.dbCell
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewTypeId
import kotlinx.collections.immutable.persistentHashSetOf
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.scope
import elnovia.model.components.TreePath
import elnovia.model.components.TreeState
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.onTreeCursorChange
import elnovia.ui.components.tree.treeModel
import elnovia.ui.text.Link
import elnovia.ui.withModifier
import kotlin.math.min
import kotlin.reflect.KClass

fun ContributionScope.databaseViewer() {
    // Both view types use the same location serializer; they differ only in their id and in the
    // closure passed as the third argument.
    viewType(ViewTypeId("frontendDbViewer"), DatabaseViewerLocation.serializer(), DatabaseViewerEntityDatabaseViewerClosure)
    viewType(ViewTypeId("workspaceDbViewer"), DatabaseViewerLocation.serializer(), DatabaseViewerEntityDatabaseViewerClosure2)
}

internal suspend fun ViewTypeBuilder<DatabaseViewerLocation>.databaseView(
    databaseTransactor: Transactor,
    location: DatabaseViewerLocation,
): View<DatabaseViewerLocation> {
    // The entity is created in its own change transaction before the View exists, so every closure
    // below can capture it; its tree state starts as a TreeState with a null first argument and an
    // empty set.
    val view = change {
        new(DatabaseViewerEntity) {
            it[DatabaseViewerEntity.kernelAttr] = databaseTransactor
            it[DatabaseViewerEntity.treeStateAttr] = TreeState(null, persistentHashSetOf())
        }
    }
    // The current location, the navigation support and the renderer all capture the same view
    // entity.
    return View(view) {
        currentLocation(DatabaseViewerEntityDatabaseViewClosure2x1(location, view))
        navigationSupport(DatabaseViewerEntityDatabaseViewClosure2x2(view))
        Renderer(DatabaseViewerEntityDatabaseViewClosure2x3(view))
    }
}

@Composable
internal fun ElnoviaContext.viewerComponent(viewerEntity: DatabaseViewerEntity) {
    val pluginScope = localPluginScope.current
    val targetKernel = viewerEntity.transactor
    val dbState = stateFlowCell(targetKernel.dbState)
    // dbCell reads and writes the entity's tree state; the exists() checks keep it usable after
    // the entity is gone, where reads fall back to an empty TreeState and writes are dropped.
    val treeState = dbCell({
        if (viewerEntity.exists()) viewerEntity.treeState else TreeState(null, persistentHashSetOf())
    }) { treeState ->
        if (viewerEntity.exists()) {
            set(viewerEntity, DatabaseViewerEntity.treeStateAttr, treeState)
        }
    }
    // The root item is built from the DB value read from dbState inside memo, and the tree model
    // is given the shared treeState cell.
    val treeModel = memo @Composable {
        val root = createRootTreeItem(read(dbState))
        treeModel(
            root,
            TreeViewOptions(speedSearchOptions = SpeedSearchOptions.Default()),
            treeState
        )
    }
    // Cursor changes are not written during composition; they are handed to
    // pluginScope.changeAsync together with the viewer entity.
    onTreeCursorChange(treeModel) { cursor ->
        pluginScope.changeAsync(DatabaseViewerEntityViewerComponentClosure1x1(viewerEntity, cursor))
    }
    withModifier(Modifier.background(theme[ThemeKeys.toolBackground])) {
        // remember keeps one FocusRequester across recompositions, so defaultFocusOnEnter and the
        // content closure refer to the same requester.
        val databaseMainDetailFocusRequester = remember { FocusRequester() }
        Column(
            modifier = Modifier.defaultFocusOnEnter(databaseMainDetailFocusRequester).fillMaxWidth(),
            focusable = true,
            content = DatabaseViewerEntityViewerComponentClosure2x1(
                viewerEntity,
                treeModel,
                databaseMainDetailFocusRequester,
                dbState,
                targetKernel
            )
        )
    }
}

/**
 * The root is keyed by Unit, which matches the TreePath(Unit, null) root that toTreePath builds;
 * it is always expandable and carries no item of its own.
 */
private fun createRootTreeItem(db: DB): TreeItem<DatabaseViewTreeItem> = TreeItem(
    key = Unit,
    item = DatabaseViewTreeItem.Root,
    isExpandable = true,
    forceExpandable = true,
    hasItem = false,
    children = DatabaseViewerEntityCreateRootTreeItemClosure(db),
    render = DatabaseViewerEntityCreateRootTreeItemClosure2,
)

/**
 * Uses presentableText when the entity is Presentable and that text is non-null; otherwise falls
 * back to ident, '#' and the id, so ident "Foo" with id 42 gives "Foo#42".
 */
internal fun DatabaseViewTreeItem.Entity.entityTitle(): String {
    val entity = entity(entityId)
    return (if (entity is Presentable) {
        entity.presentableText
    } else {
        null
    } ?: (ident + "#" + entityId))
}

/**
 * Paths are built from leaf to root: an Entity sits under an EntityType rebuilt from its ident and
 * identId, which sits under the Unit root, while EntityType, Stats and Query items sit directly
 * under the root.
 */
internal fun DatabaseViewTreeItem.toTreePath(): TreePath =
    when (this) {
        is DatabaseViewTreeItem.Entity -> TreePath(
            this,
            TreePath(
                DatabaseViewTreeItem.EntityType(
                    ident = ident,
                    typeEid = identId,
                ),
                TreePath(Unit, null),
            )
        )

        is DatabaseViewTreeItem.EntityType -> TreePath(this, TreePath(Unit, null))
        is DatabaseViewTreeItem.Stats -> TreePath(this, TreePath(Unit, null))
        is DatabaseViewTreeItem.Query -> TreePath(this, TreePath(Unit, null))
        // Root maps to the root path alone.
        DatabaseViewTreeItem.Root -> TreePath(Unit, null)
    }

/**
 * Partitions 0 to 4 get fixed names; any other number is shown as-is, so partition 7 gives
 * "partition 7".
 */
internal fun presentablePartition(eid: Int): String {
    val partitionNumber = partition(eid)
    return when (partitionNumber) {
        0 -> "schema partition"
        1 -> "common partition"
        2 -> "shared partition"
        3 -> "frontend partition"
        4 -> "workspace partition"
        else -> "partition $partitionNumber"
    }
}

@Composable
fun ElnoviaContext.databaseLink(
    item: DatabaseViewTreeItem,
    treeModel: TreeModel<DatabaseViewTreeItem>
) {
    val title = when (item) {
        is DatabaseViewTreeItem.Entity ->
            item.entityTitle()

        is DatabaseViewTreeItem.EntityType -> item.ident
        is DatabaseViewTreeItem.Stats -> item.statisticsType.presentation
        is DatabaseViewTreeItem.Query -> item.presentation
        // Root has no title, so passing it throws an IllegalStateException instead of drawing a
        // link.
        DatabaseViewTreeItem.Root -> error("cannot build link to root")
    }
    // Clicking selects the item's tree path with revealOnChange set, so the selected node is
    // revealed in the tree.
    Link(
        text = title,
        onClick = {
            treeModel.select(item.toTreePath(), revealOnChange = true)
        }
    )
}

@Composable
internal fun ElnoviaContext.entityDataView(
    entityId: Int,
    ident: String,
    showBackReferences: Boolean,
    treeModel: TreeModel<DatabaseViewTreeItem>,
    queryAPI: DB
) {
    // Rows come from the entity index query for entityId with the type attribute left out; each
    // row pairs the attribute's display name with its datom, and the rows are then sorted with the
    // given comparator closure.
    val modelCell = rememberCell {
        TableModel(
            listOf("Property", "Value"),
            queryAPI.queryIndex(IndexQuery.Entity(entityId)).filterNot { it.attr == Entity.type.attr }
                .map { d -> listOf(displayAttribute(queryAPI, d.attr), d) }
                .sortedWith(DatabaseViewerEntityEntityDataViewModelCellInvokeInlinedSortedByClosure1x1())
        )
    }
    Row {
        Spacer(Modifier.width(8.dp))
        Column(
            content = DatabaseViewerEntityEntityDataViewClosure1x1(
                ident,
                entityId,
                modelCell,
                queryAPI,
                treeModel,
                showBackReferences
            )
        )
    }
}

/**
 * This overload always shows back references and takes the id and ident from the tree item.
 */
@Composable
internal fun ElnoviaContext.entityDataView(
    entityItem: DatabaseViewTreeItem.Entity,
    treeModel: TreeModel<DatabaseViewTreeItem>,
    queryAPI: DB
) = entityDataView(entityItem.entityId, entityItem.ident, true, treeModel, queryAPI)

internal fun valueToString(v: Any): String =
    when (v) {
        is Text -> {
            // Text is cut to at most 40 chars; the ellipsis is added only if that is shorter than
            // charCount, so a 100-char text shows 40 chars then "…" inside the quotes. A KClass
            // gets its identity hash appended, so two KClass values with equal names print
            // differently whenever their hashes differ.
            val cc = v.charCount
            val uiValue = v.view().string(0, min(cc, 40).toInt())
            buildString {
                append('\"')
                append(uiValue)
                if (uiValue.length < cc) append('…')
                append('\"')
            }
        }
        is KClass<*> -> v.toString() + "@" + System.identityHashCode(v)
        else -> v.toString()
    }

@Composable
fun <H, I> ElnoviaContext.table(
    model: State<TableModel<H, I>>,
    headerRenderFn: @Composable ElnoviaContext.(H) -> Unit,
    renderFn: @Composable ElnoviaContext.(I) -> Unit
) {
    val curModel = model.value
    // Nothing is drawn when there are no rows and no header; otherwise the column count comes from
    // the header, or from the first row when there is no header.
    if (curModel.data.isEmpty() && curModel.header == null) return
    val columns = curModel.header?.size ?: curModel.data.first().size
    Row(verticalAlignment = Alignment.CenterVertically) {
        for (column in 0 until columns) {
            // each column is kept in its own scope, keyed by its index
            scope(column) {
                Column(content = DatabaseViewerEntityTableClosure1x1x1(curModel, headerRenderFn, column, renderFn))
                // A 12 dp spacer follows every column, including the last one.
                Spacer(Modifier.width(12.dp))
            }
        }
    }
}

fun ContributionScope.registerDbViewerActionIds() {
}
