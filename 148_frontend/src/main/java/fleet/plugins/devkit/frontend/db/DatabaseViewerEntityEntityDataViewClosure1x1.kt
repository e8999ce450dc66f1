/*
 * Renders the detail view of one database entity as a column with four parts: a selectable block
 * built from ident1 and entityId, a Delete button, a selectable view driven by modelCell, and,
 * when showBackReferences is set, a table of the entities that point at this one. Each part is a
 * separate function object, passed to Runtime.closure together with the values it captures. Back
 * references come from querying queryAPI with entityId in the value position.
 * EntityBackReferenceMapper maps each result and EntityBackReferencesRow lays them out.
 */
package fleet.plugins.devkit.frontend.db

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.mapNotNull
import com.jetbrains.rhizomedb.q
import com.jetbrains.rhizomedb.toList
import fleet.compose.foundation.text.selection.ElnoviaSelectionContainer
import fleet.compose.runtime.ComposeCell
import fleet.compose.theme.components.LargeDangerousButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.localPluginScope
import elnovia.ui.components.tree.TreeModel
import elnovia.impl.Runtime

class DatabaseViewerEntityEntityDataViewClosure1x1(
    private val ident1: String,
    private val entityId: Int,
    private val modelCell: ComposeCell<TableModel<String, Any>>,
    private val queryAPI: DB,
    private val treeModel: TreeModel<DatabaseViewTreeItem>,
    private val showBackReferences: Boolean,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    with(column) {
      ElnoviaSelectionContainer(
          content = Runtime.closure(ident1, entityId, f = DatabaseViewerEntityEntityDataViewClosure1x1x1(ident1, entityId)))
      Spacer(Modifier.height(8.dp))
      val pluginScope = localPluginScope.current
      (column as ElnoviaContext).LargeDangerousButton(text = "Delete", onClick = Runtime.closure(pluginScope, entityId, f = DatabaseViewerEntityEntityDataViewClosure1x1x2(pluginScope, entityId)))
      Spacer(Modifier.height(8.dp))
      ElnoviaSelectionContainer(
          content = Runtime.closure(modelCell, queryAPI, treeModel, f = EntityDataModelSelection(modelCell, queryAPI, treeModel))
      )
      if (showBackReferences) {
        // datoms whose value is this entity
        q(queryAPI, null, null, entityId).mapNotNull(EntityBackReferenceMapper(queryAPI)).toList().also {
          // When no reference survives, the heading and the row are both skipped.
          if (it.isNotEmpty()) {
            Spacer(Modifier.width(24.dp))
            UiText("Back references", style = TextStyleKeys.header2)
            Spacer(Modifier.width(16.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, content = Runtime.closure(it, treeModel, f = EntityBackReferencesRow(it, treeModel)))
          }
        }
      }
      Spacer(Modifier.width(12.dp))
    }
  }
}
