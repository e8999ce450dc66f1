/*
 * Builds the header of a host's workspace list together with its title row, a "More…" button and
 * the banners shown while the host is disconnected or connecting. Each composable wraps its body
 * in boundary, and the header, title and more-button bodies come from closure objects that capture
 * the HostViewModel. The disconnect banner embeds a private Connect button that reads the host's
 * connectability and starts the connection through the view model.
 */
package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.contextActions
import fleet.compose.theme.components.Banner
import fleet.compose.theme.components.BannerStyle
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.modifiers.tooltip
import fleet.frontend.icons.IconKeys
import fleet.frontend.localPluginScope
import fleet.supervisor.api.components.canBeConnected
import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import fleet.supervisor.impl.welcomescreen.workspaces.WorkspaceActionId

import elnovia.ElnoviaContext
import elnovia.model.buildAction
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

/**
 * Lays the header out as a column with 8.dp between children, whose content is supplied by a
 * closure object holding viewModel.
 */
@Composable
fun ElnoviaContext.HostWorkspacesHeader(viewModel: HostViewModel, modifier: Modifier = Modifier){
    boundary {
        Column(
            modifier,
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = HostWorkspacesHeaderHostWorkspacesHeaderClosure1x1(viewModel),
        )
    }
}

@Composable
internal fun ElnoviaContext.TitleView(viewModel: HostViewModel, modifier: Modifier = Modifier) {
    boundary {
        // Shadows the parameter so the Row receives the caller's modifier plus an "Edit…" context
        // action bound to the EditConnection id.
        val modifier = modifier.contextActions(
            buildAction(
                id = WorkspaceActionId.EditConnection.id,
                name = "Edit…",
                HostWorkspacesHeaderTitleViewEditConnectionClosure1x1(viewModel),
            ),
        )
        Row(
            modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            content = HostWorkspacesHeaderTitleViewClosure1x1(viewModel),
        )
    }
}

@Composable
internal fun ElnoviaContext.ShipHostMoreButton(viewModel: HostViewModel, modifier: Modifier = Modifier) {
    boundary {
        // The tooltip is chained onto the caller's modifier before being handed to withModifier
        // with the closure that renders the button.
        withModifier(modifier.tooltip("More…"), HostWorkspacesHeaderShipHostMoreButtonClosure1x1(viewModel))
    }
}

/**
 * The banner's trailing slot holds the Connect button, so reconnecting is offered directly from
 * the warning.
 */
@Composable
fun ElnoviaContext.HostDisconnectBanner(viewModel: HostViewModel, modifier: Modifier = Modifier) {
    boundary {
        Banner(
            message = "Remote machine has been disconnected",
            style = BannerStyle.PRIMARY,
            modifier = modifier,
            iconKey = IconKeys.warningOutline,
        ){
            HostConnectButton(viewModel)
        }
    }
}

@Composable
fun ElnoviaContext.HostConnectingBanner(modifier: Modifier = Modifier) {
    boundary {
        Banner(
            message = "Connecting...",
            style = BannerStyle.PRIMARY,
            modifier = modifier,
        ) {
            Spinner()
        }
    }
}

@Composable
private fun ElnoviaContext.HostConnectButton(viewModel: HostViewModel, modifier: Modifier = Modifier) {
    boundary{
        // The plugin scope is read during composition because onClick runs later, outside
        // composition, where composition locals cannot be read.
        val pluginScope = localPluginScope.current
        // While the host cannot be connected, the button stays visible but disabled.
        val isEnabled = viewModel.host.canBeConnected
        PrimaryButton(
            modifier = modifier,
            label = "Connect",
            isEnabled = isEnabled,
            onClick = {viewModel.connect(pluginScope) },
        )
    }
}
