/*
 * Composable that draws an entity's attribute table through context.table, with string keys as
 * header3 headers. Each cell is drawn by the type of its content. Strings and non-ref datoms show
 * as multiline text. Ref datoms resolve the target's entity type through queryAPI and become a
 * databaseLink given treeModel. Any other content draws nothing.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Datom
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.entityType
import com.jetbrains.rhizomedb.entityTypeIdent
import com.jetbrains.rhizomedb.lookupOne
import fleet.compose.foundation.text.selection.ElnoviaSelectionContainer
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal class DatabaseViewerEntityEntityDataViewClosure1x1x3x1(
  private val queryAPI: DB,
  private val treeModel: TreeModel<DatabaseViewTreeItem>,
) : @Composable (ElnoviaContext, State<TableModel<String, Any>>) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, tableModel: State<TableModel<String, Any>>) {
    context.table(
      tableModel,
      {
        // Header text is wrapped in a selection container so it can be selected.
        ElnoviaSelectionContainer {
          UiText(it, style = TextStyleKeys.header3)
        }
      },
      { content: Any ->
        when (content) {
          is String -> UiText(content, paragraphStyle = ElnoviaParagraphStyle.multiline)
          is Datom -> {
            if (content.attr.schema.isRef) {
              // A ref attribute's value must be an Int entity id, or this cast throws.
              val refId = content.value as Int
              val typeEID = queryAPI.entityType(refId)
              Row {
                // A null type means the referenced id has no entity type, so a text notice
                // replaces the link.
                if (typeEID != null) {
                  // link to the referenced entity, labelled with its type ident
                  val entityTypeIdent = queryAPI.entityTypeIdent(typeEID)!!
                  // If no entity carries that ident, the Row stays empty.
                  queryAPI.lookupOne(EntityType.ident.attr, entityTypeIdent)?.let { entityTypeEID ->
                    databaseLink(DatabaseViewTreeItem.Entity(entityTypeEID, refId, entityTypeIdent), treeModel)
                    // Keeps an 8dp gap after the link inside the Row.
                    Spacer(Modifier.width(8.dp))
                  }
                } else {
                  UiText("ref to unknown entity $refId", paragraphStyle = ElnoviaParagraphStyle.multiline)
                }
              }
            } else {
              // Non-ref values are turned into display text by valueToString.
              UiText(valueToString(content.value), paragraphStyle = ElnoviaParagraphStyle.multiline)
            }
          }
          else -> {}
        }
      }
    )
  }
}
