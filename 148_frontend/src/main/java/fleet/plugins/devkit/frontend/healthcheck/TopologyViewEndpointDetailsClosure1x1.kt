/*
 * Renders one topology endpoint's header row with its name and dimmed route. For endpoints not
 * connected directly, it adds a button that bans or unbans the route through the single
 * NetworkDisruptionApi. Which button appears depends on whether the socket is alive and whether
 * the route is missing from the banned set.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.elnoviaCollectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.NetworkDisruptionApi
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.all
import fleet.common.topology.connectedDirectly
import fleet.common.topology.socketIsAlive
import fleet.compose.theme.components.DangerousButton
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ReadScope
import fleet.frontend.LocalPluginScope
import fleet.kernel.saga
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext

internal class TopologyViewEndpointDetailsClosure1x1(
  private val endpoint: TopologyEndpointEntity,
  // Context the banned-state flow is collected in
  private val thisEndpointDetails: ElnoviaContext,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      UiText(endpoint.presentableName, style = TextStyleKeys.header2)
      // The row is cast to ReadScope so the dimmed text colour can be read from the theme.
      UiText(" route=${endpoint.route}", color = (row as ReadScope).theme[ThemeKeys.textDimmed], style = TextStyleKeys.header2)

      Spacer(Modifier.width(12.dp))
      if (!endpoint.connectedDirectly) {
        val scope = LocalPluginScope.current
        // A new connection is allowed only while the route is absent from the banned collection.
        // For example, banned {a} with route b gives true.
        val enabledFlow = bannedFlow().map { !it.contains(endpoint.route) }
        // Until the flow emits, false is assumed, so Connect shows at first.
        val newConnectionAllowed = enabledFlow.elnoviaCollectAsState(thisEndpointDetails, false).value
        when {
          // When the socket is dead and the route is not banned, this branch is skipped and no
          // button or spacer appears.
          endpoint.socketIsAlive || !newConnectionAllowed -> {
            if (newConnectionAllowed) {
              (row as ElnoviaContext).DangerousButton(text = "Disconnect From Workspace", onClick = {
                scope.launch {
                  (NetworkDisruptionApi.all().single().api as NetworkDisruptionApi).ban(endpoint.route)
                }
              })
            } else {
              PrimaryButton(text = "Connect", onClick = {
                scope.saga {
                  (NetworkDisruptionApi.all().single().api as NetworkDisruptionApi).unban(endpoint.route)
                }
              })
            }
            Spacer(Modifier.height(12.dp))
          }
        }
      }
    }
  }
}
