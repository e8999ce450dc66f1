/*
 * Renders the panel for setting up a Docker connection: an introductory paragraph, a help link and
 * one button, stacked vertically. The button dispatches the action that jumps to the Docker tool.
 * The success callback is never called here, so this panel itself hands back no connection name or
 * host parameters.
 */
package fleet.docker.frontend.connector

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.largePrimaryButtonStyle
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.docker.frontend.utils.DockerActionIds
import fleet.supervisor.api.NewConnectionRenderer
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.model.performAction
import elnovia.ui.text.WebLink

/**
 * Fixes the renderer's types to a String name and DockerSupervisorHostParams, which is what
 * success would carry.
 */
object DockerNewConnection : NewConnectionRenderer<String, DockerSupervisorHostParams> {

    @Composable
    override fun ElnoviaContext.ContentView(
        modifier: Modifier,
        success: (context: ClosureContext, name: String, DockerSupervisorHostParams) -> Unit,
    ) {
        // The caller's modifier goes on the outer Column, so the host controls size and padding;
        // children stack in call order.
        Column(modifier) {
            UiText(
                "You can browse a Docker server, manage images, and work with containers directly from Fleet.",
                style = ElnoviaParagraphStyle.multiline,
            )
            // The 4dp gap keeps the link close to the paragraph, and the later 16dp gap sets the
            // button apart.
            Spacer(Modifier.height(4.dp))
            WebLink("https://www.jetbrains.com/help/fleet/docker.html", "Learn more")
            Spacer(Modifier.height(16.dp))

            // Opens the Docker tool instead of creating a connection here
            Button(
                text = "Browse Images & Containers",
                style = largePrimaryButtonStyle(),
            ) {
                // The action is looked up by its id from DockerActionIds in the current
                // actionContext.
                performAction(actionContext, DockerActionIds.JumpToDockerTool.id)
            }
        }
    }
}
