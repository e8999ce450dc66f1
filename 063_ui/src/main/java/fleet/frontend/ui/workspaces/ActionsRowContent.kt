/*
 * Renders a row of host actions. With no actions and a known supervised ship state, it shows one
 * configure button whose handler opens host editing in the welcome screen; otherwise it draws
 * every action, each followed by an 8 dp spacer. Each drawn element is bracketed by
 * Runtime.enterScope and Runtime.exitScope on the row, and the click handler is wrapped by
 * Runtime.closure together with the values it captures.
 */
package fleet.frontend.ui.workspaces

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.dock.connectors.ShipAvailability
import fleet.frontend.connection.SupervisedShipStateEntity
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.events.HandlerScope

internal class ActionsRowContent(private val actions: List<ShipAvailability.Action>, private val supervisedShipState: SupervisedShipStateEntity?, private val pluginScope: PluginScope, private val window: WindowEntity) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope) {
      val actions = actions
      val supervisedShipState = supervisedShipState
      // Without any available actions the host can still be configured
      if (actions.isEmpty() && supervisedShipState != null) {
        Runtime.enterScope(row, 2335)
        (row as ElnoviaContext).Button(text = "Configure…", onClick = Runtime.closure(
          arrayOf(pluginScope, window, supervisedShipState),
          LaunchConfigureHandler(pluginScope, window, supervisedShipState)
        ) as (HandlerScope) -> Unit)
        Runtime.exitScope(row)
      } else {
        // If actions is empty but supervisedShipState is null, this loop runs zero times and the
        // row stays empty.
        for (action in actions) {
          Runtime.enterScope(row, 2336)
          (row as ElnoviaContext).renderAvailabilityAction(action)
          Runtime.exitScope(row)
          // A spacer follows every action, including the last, so three actions yield three
          // spacers.
          Runtime.enterScope(row, 2337)
          row.Spacer(modifier = Modifier.width(8.dp))
          Runtime.exitScope(row)
        }
      }
    }
  }
