/*
 * Renders a chat chunk reporting that a Docker container was created. It shows text naming the
 * container and its image, then a gap, then a button that opens the project workspace in Docker.
 * Nothing is drawn when no open action can be built for the chunk's project.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.actions.aiProjectOpenAction
import fleet.ai.frontend.actions.isDockerAvailable
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.largePrimaryButtonStyle
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.localPluginScope
import fleet.frontend.icons.IconKeys
import elnovia.model.performAction

@Composable
fun ColumnScope.renderAiProjectInDockerChunk(
  aiTab: AiAssistantTabEntity,
  message: ChatComponentEntity,
  chunk: ChatMessageChunk.ProjectInDockerChunk,
) {
  // The action is built from the chunk's project, directory, devcontainer and dockerfile; a null
  // result returns before any text or button is composed.
  val openAction = localPluginScope.current.aiProjectOpenAction(
    chunk.project,
    chunk.projectDir,
    chunk.devcontainer,
    chunk.dockerfile,
  ) ?: return
  UiText(
    buildThemedAnnotatedString {
      text("Docker container ")
      text(chunk.containerName, TextStyleKeys.defaultSemiBold)
      text(" successfully created. It is based on the image ")
      text(chunk.imageName, TextStyleKeys.defaultSemiBold)
    },
    style = TextStyleKeys.defaultMultiline,
    paragraphStyle = ElnoviaParagraphStyle.multiline,
  )
  Spacer(Modifier.size(8.dp))
  // The button is disabled while the tab waits for a response or while Docker is unavailable. The
  // tooltip explains only the Docker case and is null otherwise.
  Button(Modifier, "Open Workspace in Docker", IconKeys.docker, style = largePrimaryButtonStyle(), enabled = !aiTab.waitingForResponse() && isDockerAvailable(), tooltip = if (isDockerAvailable()) {
    null
  } else {
    "Docker Plugin is Unavailable"
  }) {
    // A click performs the prepared open action in the current action context.
    performAction(actionContext, openAction)
  }
}
