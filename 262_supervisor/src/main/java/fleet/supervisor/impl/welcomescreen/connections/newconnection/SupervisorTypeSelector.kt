/*
 * Draws one equal-width toggle button per available connection type. A button is shown selected
 * when its key matches the view model's currentSupervisorKey, and clicking it sets that key. Each
 * button is composed between enterScope and exitScope on the context's state, keyed by its
 * connection type.
 */
package fleet.supervisor.impl.welcomescreen.connections.newconnection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.supervisor.api.components.PrimaryHeaderToggleButton
import fleet.supervisor.impl.welcomescreen.connections.ConnectionsViewModel
import elnovia.ElnoviaContext
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.ui.core.boundary

@Composable
fun ElnoviaContext.SupervisorTypeSelector(viewModel: ConnectionsViewModel, modifier: Modifier = Modifier) {
    boundary {
        Row(modifier, Arrangement.spacedBy(12.dp)) {
            for (connectionTypes in viewModel.availableConnectionTypes) {
                // Casts the row scope to ElnoviaContext, so a row scope that is not one throws
                // ClassCastException.
                val context = this as ElnoviaContext
                // each connection type gets its own keyed scope
                context.elnoviaState?.enterScope(connectionTypes)
                context.boundary {
                    val supervisor = connectionTypes.supervisor
                    // Modifier.weight(1.0f) gives every button an equal share of the row's width.
                    PrimaryHeaderToggleButton(
                        supervisor.icon,
                        supervisor.name,
                        viewModel.currentSupervisorKey == connectionTypes.key,
                        Modifier.weight(1.0f),
                    ) {
                        // Clicking the already selected type assigns the same key again.
                        viewModel.currentSupervisorKey = connectionTypes.key
                    }
                }
                // Closes the scope opened in this same iteration, so the next type starts from the
                // outer scope. When elnoviaState is null, neither call runs.
                context.elnoviaState?.exitScope()
            }
        }
    }
}
