/*
 * Each row is a class that implements the composable RowScope lambda and keeps the proxy entity it
 * draws; its close button deletes that entity through the plugin scope's asynchronous change.
 */
package fleet.plugins.network.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.delete
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.UiText
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys
import fleet.plugins.network.frontend.api.VisibleTcpProxyEntity
import elnovia.ui.text.WebLink

// One row per proxy: the forwarded port, a link to the local target and a button that removes the entry.
internal class NetworkDashboardViewRenderNetworkDashboardViewClosure1x1x1(private val entity: VisibleTcpProxyEntity) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(row: RowScope) {
    with(row) {
      UiText("FSD:${entity.fromPort} -> ")
      WebLink("http://localhost:${entity.toPort}")
      // The weighted spacer takes up the leftover width, which pushes the close button to the end
      // of the row.
      Spacer(Modifier.weight(1f))

      // The scope is read here, during composition, because the onClick lambda runs outside
      // composition, where LocalPluginScope.current cannot be read.
      val pluginScope = LocalPluginScope.current
      GhostButton(IconKeys.close, onClick = {
        pluginScope.changeAsync {
          delete(entity)
        }
      })
    }
  }
}
