/*
 * Builds the child rows for one entity type by querying every entity whose type attribute equals
 * typeEid. Each match is paired with a title, the pairs are sorted with the given comparator, and
 * each pair becomes a collapsed TreeItem. Each TreeItem's content closure draws a decoration with
 * the highlighted title. Scopes are entered and exited in nested, balanced pairs inside every
 * closure.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.foundation.layout.RowScope
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.IndexQuery
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.impl.Runtime
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier

/**
 * The eid is the one the entity lookup matches. The eid and the ident are both carried into every
 * item id.
 */
internal class DatabaseViewerEntityCreateRootTreeItemClosure1x3x1(
  private val db: DB,
  private val typeEid: Int,
  private val typeIdent: String,
) : Function1<ReadScope, List<TreeItem<DatabaseViewTreeItem>>> {
  /**
   * The lookup returns one result per entity of this type, so a type with no entities yields an
   * empty list.
   */
  override fun invoke(readScope: ReadScope): List<TreeItem<DatabaseViewTreeItem>> = db.queryIndex(IndexQuery.LookupMany<Int>(Entity.type.attr, typeEid)).map {
    val id = DatabaseViewTreeItem.Entity(typeEid, it.eid, typeIdent)
    // The title is computed once per entity, then reused as the item's text and as the string
    // drawn in its row.
    id to entityTitle(id)
  }.sortedWith(DatabaseViewerEntityCreateRootTreeItemInvokeInlinedSortedByClosure1x3x1x1()).map { (id, name) ->
    val content: ElnoviaContext.(TreePath, TreeItemOpts) -> Unit = Runtime.closure(arrayOf<Any?>(name)) { treePath, opts ->
      Runtime.enterScope(this, 141)
        // Colours come from whatever ItemOpts the decoration passes, in a scope of their own.
        val colors: ElnoviaContext.(ItemOpts) -> ItemCellColors = Runtime.closure(arrayOf<Any?>()) { itemOpts ->
          Runtime.enterScope(this, 137)
            val itemColors = itemCellColors(itemOpts)
          Runtime.exitScope(this)
          itemColors
        }
        Runtime.enterScope(this, 138)
          val itemDecorationModifier = defaultTreeItemDecorationModifier()
        Runtime.exitScope(this)
        // The text closure captures this item's title together with the options its content was
        // called with.
        val decorationText: RowScope.(TreePath, TreeItemOpts, ItemCellColors) -> Unit =
          Runtime.closure(arrayOf<Any?>(name, opts)) { _, _, cellColors ->
            val rowContext = this as ElnoviaContext
            Runtime.enterScope(rowContext, 140)
              Runtime.enterScope(rowContext, 139)
                // Highlighting follows the matcher of the current content call, while the
                // closure's own path and options arguments are ignored.
                val string = rowContext.buildStringWithMatcher(name, opts.matcher, textColorDefault = cellColors.text)
              Runtime.exitScope(rowContext)
              rowContext.UiText(string, style = TextStyleKeys.default, paragraphStyle = ElnoviaParagraphStyle.oneLine)
            Runtime.exitScope(rowContext)
          }
        TreeItemDecoration(treePath, opts, colors, modifier = itemDecorationModifier, text = decorationText)
      Runtime.exitScope(this)
    }
    // Every item starts collapsed and uses the same id for its first two arguments. The plain
    // title is kept as text next to the drawn content.
    TreeItem<DatabaseViewTreeItem>(id, id, initiallyExpanded = false, text = name, content = content)
  }.toList()
}
