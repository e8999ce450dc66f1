/*
 * Wraps the edit-connection screen in a welcome-screen detail view and its header in a row, each
 * inside boundary. Both pass the host view model and back flag to a closure object that supplies
 * the content, so these functions only set up focus entry and layout.
 */
package fleet.supervisor.impl.welcomescreen.connections.editconnection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.defaultFocusOnEnter
import fleet.supervisor.api.components.WelcomeScreenDetailView
import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

@Composable
internal fun ElnoviaContext.EditConnection(
    hostViewModel: HostViewModel,
    canGoBack: Boolean,
    modifier: Modifier = Modifier
) {
    boundary {
        // defaultFocusOnEnter gets the same contentFocusRequester that the content closure
        // attaches to its own modifier.
        WelcomeScreenDetailView(
            modifier.defaultFocusOnEnter(hostViewModel.contentFocusRequester),
            EditConnectionEditConnectionClosure1x1(hostViewModel, canGoBack)
        )
    }
}

@Composable
internal fun ElnoviaContext.EditConnectionHeader(
    hostViewModel: HostViewModel,
    canGoBack : Boolean,
    modifier: Modifier = Modifier
) {
    boundary {
        Row(
            modifier,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
            content = EditConnectionEditConnectionHeaderClosure1x1(canGoBack, hostViewModel)
        )
    }
}
