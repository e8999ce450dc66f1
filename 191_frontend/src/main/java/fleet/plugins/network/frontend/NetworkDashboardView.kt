/*
 * Registers the network dashboard view type, which opens in the right panel by default and can be
 * reached through a jump action bound to showNetworkDashboard. Opening it creates a fresh
 * NetworkDashboard entity inside a change transaction and wraps it in a view with a navigation
 * handler that does nothing, the tool closing policy and a renderer. The renderer draws a themed,
 * padded Column whose contents come from a separate closure object.
 */
package fleet.plugins.network.frontend

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.actions.`internal`
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.Navigation
import fleet.frontend.navigation.setupToolClosingPolicy
import fleet.frontend.navigation.viewType
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.frontend.api.networkViewTypeId
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.builtins.serializer
import elnovia.ElnoviaContext

fun ContributionScope.networkDashboardView() {
  viewType(networkViewTypeId, Unit.serializer()) {
    displayName = "Network Dashboard"
    defaultPosition = ToolPosition.RightPanel
    defaultLocation {
      `internal`()
      defineJumpAction {
        trigger(NetworkActionId.showNetworkDashboard)
      }
      defineNewAction()
      DefaultLocation {}
    }
    // Each open creates a new dashboard entity rather than reusing an existing one.
    Open { _ ->
      val dashboard = change { new(NetworkDashboard) }
      View(dashboard) { _ ->
        // The dashboard has no navigation state of its own
        navigationSupport {
          object : Navigation {
            override suspend fun CoroutineScope.navigate() {}
          }
        }
        setupToolClosingPolicy()

        Renderer { _ ->
          renderNetworkDashboardView()
        }
      }
    }
  }
}

@Composable
private fun ElnoviaContext.renderNetworkDashboardView() {
  // The background colour is read from the current theme, with 8 dp of padding on every side.
  Column(
    modifier = Modifier.background(theme.get(ThemeKeys.toolBackground))
      .padding(horizontal = 8.dp, vertical = 8.dp),
    content = NetworkDashboardViewRenderNetworkDashboardViewClosure,
  )
}
