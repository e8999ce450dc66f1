/*
 * Renders the welcome screen's new-connection detail pane: it resolves the supervisor entity for
 * the view model's selected key, always shows a title from newConnectionTitle, and adds the form
 * built by newConnectionBox only when that supervisor has a new-connection renderer. The view and
 * the form's Box share the view model's content focus requester.
 */
package fleet.supervisor.impl.welcomescreen.connections.newconnection

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import com.jetbrains.rhizomedb.entity
import fleet.compose.foundation.defaultFocusOnEnter
import fleet.supervisor.api.components.WelcomeScreenDetailTitle
import fleet.supervisor.api.components.WelcomeScreenDetailView
import fleet.supervisor.impl.ship.ShipHostSupervisorEntity
import fleet.supervisor.impl.welcomescreen.connections.ConnectionsViewModel
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

@Composable
fun ElnoviaContext.NewConnection(
    viewModel: ConnectionsViewModel,
    modifier: Modifier = Modifier,
) {
    boundary {
        // With no selected key, no entity lookup happens, so the supervisor and renderer are both
        // null and only the title is shown.
        val currentSupervisor = viewModel.currentSupervisorKey?.let {
            entity(ShipHostSupervisorEntity.Key, it)
        }
        // This is null when either the supervisor entity or its renderer is missing, and that null
        // check gates the form below.
        val currentConnectionRenderer = currentSupervisor?.supervisor?.newConnectionRenderer

        WelcomeScreenDetailView(modifier = modifier.defaultFocusOnEnter(viewModel.contentFocusRequester)) {
            WelcomeScreenDetailTitle(content = newConnectionTitle(viewModel = viewModel))
            // The connection form is only shown once a supervisor with a renderer is selected
            if (currentConnectionRenderer != null && currentSupervisor != null) {
                // The form holds the content focus requester, so focus entering the view lands in it.
                Box(
                    modifier = Modifier.focusRequester(viewModel.contentFocusRequester),
                    content = newConnectionBox(
                        currentConnectionRenderer = currentConnectionRenderer,
                        currentSupervisor = currentSupervisor,
                    )
                )
            }
        }
    }
}
