/*
 * Builds one health check entry as a padded column. When the item is a ServiceEntity, the column
 * first shows a header with its api and its dimmed uid, then hands the body to the stored render
 * function. The constructor captures the item, renderer, tree model and tab, so invoke needs only
 * the context.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.Entity
import fleet.common.topology.ServiceEntity
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.kernel.deprecatedUid
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal class HealthCheckTabEntityHealthCheckViewClosure1x1(
  private val item: Any,
  private val render: @Composable ElnoviaContext.(Entity, TreeModel<Any>, HealthCheckTabEntity) -> Unit,
  private val treeModel: TreeModel<Any>,
  private val healthCheckTab: HealthCheckTabEntity,
) : @Composable (ElnoviaContext) -> Unit {
  @Suppress("UNCHECKED_CAST")
  @Composable override fun invoke(scroll: ElnoviaContext) {
    // Padding covers start, top and end but not bottom, so content runs to the lower edge.
    scroll.Column(modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp)) {
      if (item is ServiceEntity<*>) {
        Row {
          UiText(item.api, style = TextStyleKeys.header2)
          UiText(" ${item.deprecatedUid()}", style = TextStyleKeys.header2, color = getTheme()[ThemeKeys.textDimmed])
        }
        // A 12dp gap separates the header from the rendered body; items that are not services get
        // neither.
        Spacer(modifier = Modifier.height(12.dp))
      }
      // the item is handed to the renderer unchecked
      render(this as ElnoviaContext, item as Entity, treeModel, healthCheckTab)
    }
  }
}
