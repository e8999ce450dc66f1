/*
 * Renders a chat chunk reporting that a Docker container was created. It first builds an action
 * that opens the workspace in the container, from the chunk's project, directory, devcontainer and
 * dockerfile. If no action can be built, nothing is shown. Otherwise it shows a sentence naming
 * the container and image, then a button that performs the action.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.actions.isDockerAvailable
import fleet.ai.frontend.actions.openWorkspaceInContainer
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.largePrimaryButtonStyle
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.icons.IconKeys
import fleet.frontend.localPluginScope

import elnovia.model.performAction

@Composable
fun ColumnScope.renderAiProjectInDockerChunk(
  aiTab: AiAssistantTabEntity,
  message: ChatComponentEntity,
  chunk: ChatMessageChunk.ProjectInDockerChunk,
) {
  val pluginScope = localPluginScope.current
  // The elvis return exits before anything is emitted, so a null action hides both the text and
  // the button.
  val action = openWorkspaceInContainer(pluginScope,
                                        chunk.project,
                                        chunk.projectDir,
                                        chunk.devcontainer,
                                        chunk.dockerfile) ?: return
  // For example, container "c1" and image "img" read "Docker container c1 successfully created. It
  // is based on the image img", with both names semi-bold.
  UiText(buildThemedAnnotatedString {
    text("Docker container ")
    text(chunk.containerName, TextStyleKeys.defaultSemiBold)
    text(" successfully created. It is based on the image ")
    text(chunk.imageName, TextStyleKeys.defaultSemiBold)
  }, style = TextStyleKeys.defaultMultiline, paragraphStyle = ElnoviaParagraphStyle.multiline)
  Spacer(modifier = Modifier.size(8.dp))
  // The button is enabled only while the tab is not waiting for a response and Docker is
  // available. For example, with a response pending, it is disabled and shows no tooltip when
  // Docker is available. The tooltip appears only when Docker is unavailable.
  Button(modifier = Modifier, text = "Open Workspace in Docker", icon = IconKeys.docker,
         enabled = !aiTab.waitingForResponse() && isDockerAvailable(),
         tooltip = if (isDockerAvailable()) null else "Docker Plugin is Unavailable",
         style = largePrimaryButtonStyle()) {
    // Clicking runs the action prepared above rather than building a new one.
    performAction(actionContext, action)
  }
}
