/*
 * Builds the top-level rows of a database viewer tree from the rhizomedb DB captured at
 * construction. Each call returns the statistic rows first, then one query row, then one row per
 * entity type, sorted by ident and labelled with that type's entity count. Type rows carry a
 * child-building closure and are collapsible only when their count is positive. Counts are
 * recomputed with index queries on every call.
 */
package fleet.plugins.devkit.frontend.db

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.IndexQuery
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier

/**
 * Children of the root item: statistics, the query item and one item per entity type with its entity count.
 */
internal class DatabaseViewerEntityCreateRootTreeItemClosure(private val db: DB) :
    (ReadScope) -> List<TreeItem<DatabaseViewTreeItem>> {
    override fun invoke(scope: ReadScope): List<TreeItem<DatabaseViewTreeItem>> {
        // The query row is a non-collapsible leaf. Its label is drawn on one line, with the parts
        // that match the tree's current matcher shown in the cell's text colour.
        val queryItem = DatabaseViewTreeItem.Query("Database Query").let { item ->
            TreeItem<DatabaseViewTreeItem>(
                item,
                item,
                isCollapsible = false,
                presentation = item.presentation,
            ) { path, opts ->
                TreeItemDecoration(
                    path,
                    opts,
                    { itemCellColors(it) },
                    modifier = defaultTreeItemDecorationModifier(),
                ) { _, _, colors ->
                    UiText(
                        buildStringWithMatcher(item.presentation, opts.matcher, color = colors.text),
                        style = TextStyleKeys.Default,
                        paragraphStyle = ElnoviaParagraphStyle.oneLine,
                    )
                }
            }
        }

        // (type eid, type ident) of every registered entity type
        val typeIdents = db.queryIndex(IndexQuery.Column(EntityType.ident.attr))
            .map { it.eid to it.value as String }
            .toList()

        // Makes one flat row per statistic type returned by statisticTypes for this db, in the
        // order returned, and hands drawing to a per-type render closure.
        val statisticItems = statisticTypes(db).map { statisticType ->
            val item = DatabaseViewTreeItem.Stats(statisticType)
            TreeItem<DatabaseViewTreeItem>(
                item,
                item,
                isCollapsible = false,
                presentation = statisticType.presentation,
                render = DatabaseViewerEntityCreateRootTreeItemClosure1x1x1(statisticType),
            )
        }

        // The order is fixed: statistics, then the query row, then type rows sorted by ident using
        // the default case-sensitive String comparison.
        return statisticItems + listOf(queryItem) + typeIdents.sortedBy { (_, typeIdent) -> typeIdent }
            .map { (typeEid, typeIdent) ->
                val count = db.queryIndex(IndexQuery.LookupMany(Entity.type.attr, typeEid)).size
                // For example, ident "Doc" with 3 entities gives "Doc (3)", where the count is the
                // size of a LookupMany on Entity.type for this type eid.
                val typeIdentText = "$typeIdent ($count)"
                val entityTypeItem = DatabaseViewTreeItem.EntityType(typeEid, typeIdent)
                // A type with zero entities gets isCollapsible false. The decoration content
                // receives the same label text as the presentation, together with the row's opts.
                TreeItem<DatabaseViewTreeItem>(
                    entityTypeItem,
                    entityTypeItem,
                    isCollapsible = count > 0,
                    children = DatabaseViewerEntityCreateRootTreeItemClosure1x3x1(db, typeEid, typeIdent),
                    presentation = typeIdentText,
                ) { path, opts ->
                    TreeItemDecoration(
                        path,
                        opts,
                        DatabaseViewerEntityCreateRootTreeItemClosure1x3x2x1,
                        modifier = defaultTreeItemDecorationModifier(),
                        content = DatabaseViewerEntityCreateRootTreeItemClosure1x3x2x2(typeIdentText, opts),
                    )
                }
            }
    }
}
