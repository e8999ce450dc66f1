/*
 * Draws the actions row of a remote workspace status panel as a composable lambda over a RowScope.
 * With no availability actions but a known supervised ship state, it shows one Configure button,
 * whose click handler receives the plugin scope, window and that state; otherwise it renders each
 * action through the row's ElnoviaContext.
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

internal class RemoteWorkspaceStatusPanelActionsClosure1x1(
    private val actions: List<ShipAvailability.Action>,
    private val supervisedShipState: SupervisedShipStateEntity?,
    private val pluginScope: PluginScope,
    private val window: WindowEntity,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(row: RowScope) {
        with(row) {
            // An empty list with a null state falls to the else branch, whose loop draws nothing,
            // leaving the row empty.
            if (actions.isEmpty() && supervisedShipState != null) {
                Button(
                    label = "Configure…",
                    onClick = RemoteWorkspaceStatusPanelActionsClosure1x1x1(pluginScope, window, supervisedShipState),
                )
            } else {
                actions.forEach { action ->
                    (row as ElnoviaContext).renderAvailabilityAction(action)
                    // The 8 dp gap follows every action, including the last, so three actions
                    // produce three spacers.
                    Spacer(Modifier.width(8.dp))
                }
            }
        }
    }
}
