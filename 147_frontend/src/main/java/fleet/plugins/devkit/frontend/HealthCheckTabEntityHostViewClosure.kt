package fleet.plugins.devkit.frontend

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.entities
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.text.Link
import fleet.common.topology.HostEntity
import fleet.common.topology.LegacyServiceProviderEntity
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.kernel.deprecatedUid

/**
 * The details of one host: its label and id as the title, then a link to each service provider
 * running on it (by name), which selects that provider in the tree.
 */
internal class HealthCheckTabEntityHostViewClosure(
  private val host: HostEntity,
  private val treeModel: TreeModel<Any>,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    with(column as ElnoviaContext) {
      Row {
        UiText(host.label ?: host.hostId.toString(), style = TextStyleKeys.header2)
        UiText(" ${host.hostId}", color = theme.get(ThemeKeys.textDimmed), style = TextStyleKeys.header2)
      }
      Spacer(Modifier.height(12.dp))
      val providers = LegacyServiceProviderEntity.hostAttr.entities(host).sortedBy { it.presentableName }
      for (provider in providers) {
        // The provider's tree path follows the tree: root, host, provider.
        val path = TreePath(provider.deprecatedUid(), TreePath(host.hostId, TreePath(Unit, null)))
        Link(provider.presentableName, onClick = { treeModel.select(path) })
        Spacer(Modifier.height(8.dp))
      }
    }
  }
}
