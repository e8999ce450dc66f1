/*
 * Lists every entity of one type as tree rows. The database index supplies the entities whose type
 * attribute equals the given type id, each is wrapped as a view item with a computed title, and
 * the rows are sorted by that title. Each row then draws its title on one line with search matches
 * marked.
 */
package fleet.plugins.devkit.frontend.db

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.IndexQuery
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier

/**
 * The database and the type id and ident are fixed at construction, so each call lists entities of
 * this one type from this database.
 */
internal class DatabaseViewerEntityCreateRootTreeItemClosure1x3x1(private val db: DB, private val typeEid: Int, private val typeIdent: String) : (ReadScope) -> List<TreeItem<DatabaseViewTreeItem>> {

  override fun invoke(markerReadScope: ReadScope): List<TreeItem<DatabaseViewTreeItem>> {
    // LookupMany returns one result per entity carrying this type. With no such entity the result
    // is an empty list.
    return db.queryIndex(IndexQuery.LookupMany(Entity.type.attr, typeEid))
      .map {
        val item = DatabaseViewTreeItem.Entity(typeEid, it.eid, typeIdent)
        // The title is computed once per entity and reused for sorting, the row label and the
        // drawn text.
        item to item.entityTitle()
      }
      .sortedBy(Pair<DatabaseViewTreeItem.Entity, String>::second)
      .map { (item, title) ->
        TreeItem<DatabaseViewTreeItem>(
          key = item,
          userData = item,
          isLeaf = false,
          label = title,
          content = { treePath, itemOpts ->
            TreeItemDecoration(
              treePath,
              itemOpts,
              { itemCellColors(it) },
              modifier = defaultTreeItemDecorationModifier()
            ) { _, _, colors ->
              // the row scope is also the rendering context
              val context = this as ElnoviaContext
              context.UiText(
                context.buildStringWithMatcher(title, itemOpts.matcher, color = colors.text),
                style = TextStyleKeys.Default,
                paragraphStyle = ElnoviaParagraphStyle.oneLine
              )
            }
          }
        )
      }
      .toList()
  }
}
