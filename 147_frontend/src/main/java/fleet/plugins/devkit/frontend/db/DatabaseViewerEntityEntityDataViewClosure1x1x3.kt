/*
 * Renders an entity's data as a table that redraws from whatever TableModel state modelCell
 * supplies through CellConsumer. Headers are drawn as selectable header-styled text. String cells
 * are drawn as multiline text. Datom cells whose attribute is a reference become a link to the
 * referenced entity, found through queryAPI's entity type and ident lookups. Other Datoms show
 * valueToString of their value, and every UI call is bracketed by a Runtime.enterScope/exitScope
 * pair in strict nesting order.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Datom
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Q
import com.jetbrains.rhizomedb.entityType
import com.jetbrains.rhizomedb.entityTypeIdent
import com.jetbrains.rhizomedb.lookupOne

import fleet.compose.foundation.text.selection.ElnoviaSelectionContainer
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.ComposeCell
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle

import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.components.tree.TreeModel

/**
 * Acts as a composable function of ElnoviaContext; treeModel may be null and is only forwarded to
 * databaseLink.
 */
internal class DatabaseViewerEntityEntityDataViewClosure1x1x3(
  private val modelCell: ComposeCell<TableModel<String, Any>>,
  private val queryAPI: DB,
  private val treeModel: TreeModel<DatabaseViewTreeItem>?,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scope: ElnoviaContext) {
    // Opens the outer scope closed at the end of invoke; each nested call below opens and closes
    // its own scope, so the pairs must stay balanced and in order.
    Runtime.enterScope(scope, 452)
    // The array passed to each Runtime.closure lists the values that lambda captures, here
    // queryAPI and treeModel used by the cell renderer.
    scope.CellConsumer(
      modelCell,
      Runtime.closure(arrayOf<Any?>(queryAPI, treeModel), fun ElnoviaContext.(model: State<TableModel<String, Any>>) {
        Runtime.enterScope(this, 451)
        // table receives the model state plus two renderers, one for header strings and one for
        // cell items.
        table(
          model,
          // header cells are selectable text
          Runtime.closure(arrayOf<Any?>(), fun ElnoviaContext.(header: String) {
            Runtime.enterScope(this, 444)
            ElnoviaSelectionContainer(
              content = Runtime.closure(arrayOf<Any?>(header), fun ElnoviaContext.() {
                Runtime.enterScope(this, 443)
                UiText(header, textStyle = TextStyleKeys.header3)
                Runtime.exitScope(this)
              }) as ElnoviaContext.() -> Unit,
            )
            Runtime.exitScope(this)
          }) as ElnoviaContext.(String) -> Unit,
          Runtime.closure(arrayOf<Any?>(queryAPI, treeModel), fun ElnoviaContext.(item: Any) {
            // Only String and Datom items are handled; an item of any other type draws nothing and
            // opens no scope.
            if (item is String) {
              Runtime.enterScope(this, 445)
              UiText(item, paragraphStyle = ElnoviaParagraphStyle.multiline)
              Runtime.exitScope(this)
            } else if (item is Datom) {
              // A reference attribute's value is cast to Int as an entity id, so a non-Int value
              // throws ClassCastException.
              if (item.attr.schema.isRef) {
                // reference values are shown as links to the referenced entity
                val eid = item.value as Int
                // entityType may return null, which selects the "ref to unknown entity" text
                // instead of a link.
                val typeEID = (queryAPI as Q).entityType(eid)
                Runtime.enterScope(this, 449)
                Row(
                  content = Runtime.closure(arrayOf<Any?>(typeEID, queryAPI, eid, treeModel), fun RowScope.() {
                    if (typeEID != null) {
                      // The `!!` throws if the type entity has no ident.
                      val ident = (queryAPI as Q).entityTypeIdent(typeEID)!!
                      // Resolves the type's own entity id by its ident. For eid 42 with a
                      // resolvable type, this yields a link to Entity(identId, 42, ident) followed
                      // by an 8dp spacer; if identId is null the row stays empty.
                      val identId = (queryAPI as Q).lookupOne(EntityType.ident.attr, ident)
                      if (identId != null) {
                        Runtime.enterScope(this as ElnoviaContext, 446)
                        (this as ElnoviaContext).databaseLink(DatabaseViewTreeItem.Entity(identId, eid, ident), treeModel)
                        Runtime.exitScope(this as ElnoviaContext)
                        Runtime.enterScope(this as ElnoviaContext, 447)
                        (this as ElnoviaContext).Spacer(Modifier.width(8.dp))
                        Runtime.exitScope(this as ElnoviaContext)
                      }
                    } else {
                      Runtime.enterScope(this as ElnoviaContext, 448)
                      (this as ElnoviaContext).UiText(
                        "ref to unknown entity $eid",
                        paragraphStyle = ElnoviaParagraphStyle.multiline,
                      )
                      Runtime.exitScope(this as ElnoviaContext)
                    }
                  }) as RowScope.() -> Unit,
                )
                Runtime.exitScope(this)
              } else {
                Runtime.enterScope(this, 450)
                // Non-reference values are shown through valueToString as multiline text.
                UiText(
                  valueToString(item.value),
                  paragraphStyle = ElnoviaParagraphStyle.multiline,
                )
                Runtime.exitScope(this)
              }
            }
          }) as ElnoviaContext.(Any) -> Unit,
        )
        Runtime.exitScope(this)
      }) as ElnoviaContext.(State<TableModel<String, Any>>) -> Unit,
    )
    Runtime.exitScope(scope)
  }
}
