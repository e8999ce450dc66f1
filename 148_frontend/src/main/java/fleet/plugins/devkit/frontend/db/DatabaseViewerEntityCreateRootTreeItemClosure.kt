/*
 * Builds the top-level rows of the database viewer tree: statistic rows first, then one query row,
 * then one row per entity type in the order given by the comparator. Entity types are read from
 * the index on the type ident column. Each type row shows how many entities point at that type
 * through the type attribute. The read scope argument is not used; every read goes through the db
 * passed to the constructor.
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

internal class DatabaseViewerEntityCreateRootTreeItemClosure(private val db: DB) : (ReadScope) -> List<TreeItem<DatabaseViewTreeItem>> {
  override fun invoke(readScope: ReadScope): List<TreeItem<DatabaseViewTreeItem>> {
    val queryTreeItem = DatabaseViewTreeItem.Query("Database Query")
    // The query row is a leaf whose decoration draws its presentation on one line, highlighted
    // where it matches opts.matcher.
    val queryItem = TreeItem(item = queryTreeItem, value = queryTreeItem,
                             hasChildren = false,
                             text = queryTreeItem.presentation,
                             treeItemDecoration = { path, opts ->
                               TreeItemDecoration(path, opts, { itemCellColors(it) },
                                                  modifier = defaultTreeItemDecorationModifier()) { _, _, colors ->
                                 UiText(buildStringWithMatcher(queryTreeItem.presentation, opts.matcher, color = colors.text),
                                        style = TextStyleKeys.Default,
                                        paragraphStyle = ElnoviaParagraphStyle.OneLine)
                               }
                             })

    // Each index entry gives a type's eid paired with its ident; the cast throws
    // ClassCastException if an ident value is not a String. toList collects the pairs so they can
    // be sorted below.
    val entityTypes = db.queryIndex(IndexQuery.Column(EntityType.ident.attr)).map { it.eid to it.value as String }.toList()
    val statisticItems = db.statisticTypes().map { statType ->
      val statValue = DatabaseViewTreeItem.Stats(statType)
      // Statistic rows are leaves and are drawn by
      // DatabaseViewerEntityCreateRootTreeItemClosure1x1x1.
      TreeItem(
        item = statValue,
        value = statValue,
        hasChildren = false,
        text = statType.presentation,
        treeItemDecoration = DatabaseViewerEntityCreateRootTreeItemClosure1x1x1(statType)
      )
    }
    // The order of concatenation sets the display order: with 2 statistic types and 3 entity
    // types, positions 0–1 are statistics, 2 is the query and 3–5 are the sorted types.
    val items = statisticItems + listOf(queryItem) + entityTypes.sortedWith(DatabaseViewerEntityCreateRootTreeItemInvokeInlinedSortedByClosure1x1()).map { (typeEid, typeIdent) ->
      val eidLookup = IndexQuery.LookupMany(Entity.type.attr, typeEid)
      // One index lookup runs for each entity type, so building the root costs one query per type.
      val count = db.queryIndex(eidLookup).size

      // A type with ident Foo and 3 entities is labelled "Foo (3)"; the decoration content reuses
      // this label.
      val text = "$typeIdent ($count)"
      val item = DatabaseViewTreeItem.EntityType(
        entityTypeEid = typeEid,
        entityTypeIdent = typeIdent
      )
      // hasChildren is false when the count is zero, so types with no entities show no expander.
      // Otherwise the children come from DatabaseViewerEntityCreateRootTreeItemClosure1x3x1.
      TreeItem(
        item = item,
        value = item,
        text = text,
        children = DatabaseViewerEntityCreateRootTreeItemClosure1x3x1(db, typeEid, typeIdent),
        hasChildren = count > 0,
        treeItemDecoration = { path, opts ->
          TreeItemDecoration(path, opts, DatabaseViewerEntityCreateRootTreeItemClosure1x3x2x1,
                             modifier = defaultTreeItemDecorationModifier(),
                             content = DatabaseViewerEntityCreateRootTreeItemClosure1x3x2x2(text, opts))
        }
      )
    }
    return items
  }
}
