/*
 * Renders the body of a project-template chat chunk into a column, top to bottom in a fixed order.
 * The sections are the file tree, any info text, a hint, a row of create or regenerate buttons,
 * and a Docker button. Every value comes from the constructor and is only read while composing.
 * Each section appears only when its flag in options, or the data it needs, is present.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.ElnoviaParagraphStyle

import elnovia.model.Action

/**
 * When newProjectInDockerAction is null, the Docker button is left out even if options allow it.
 */
internal class AiChatMessageProjectStructureRenderAiProjectChunkClosure1x1(
  private val chunk: ChatMessageChunk.ProjectTemplateChunk,
  private val message: ChatComponentEntity,
  private val options: ChatMessageChunk.ProjectTemplateChunk.Options,
  private val overlayButtonPadding: Dp,
  private val isLastMessage: Boolean,
  private val aiTab: AiAssistantTabEntity,
  private val newProjectInDockerAction: Action?,
) : @Composable (ColumnScope) -> Unit {

  @Composable override fun invoke(column: ColumnScope) {
    with(column) {
      val project = chunk.value
      // An empty project draws neither the tree nor the spacer after it, so the info text then
      // starts at the top.
      if (!project.isEmpty()) {
        ProjectFileTree(
          message = message,
          project = project,
          options = options,
          overlayButtonPadding = overlayButtonPadding,
        )
        // The spacer adds overlayButtonPadding of height below the tree, the same value the tree
        // receives.
        Spacer(Modifier.padding(bottom = overlayButtonPadding))
      }
      if (options.infoText.isNotEmpty()) {
        InfoText(text = options.infoText)
      }
      // The hint needs both the option and this being the last message; in any earlier message it
      // is hidden.
      if (options.allowHintText && isLastMessage) {
        Spacer(Modifier.size(12.dp))
        UiText(
          text = "For a more comprehensive setup, provide additional details about build system, libraries or project structure.",
          modifier = Modifier.nonFocusable(),
          style = ElnoviaParagraphStyle.multiline
        )
      }
      // A single row serves either button flag, and its content is built from options and aiTab.
      if (options.allowCreateButton || options.allowRegenerateButton) {
        Spacer(Modifier.size(8.dp))
        Row(content = AiChatMessageProjectStructureRenderAiProjectChunkClosure1x1x1(options, aiTab))
      }
      if (options.allowCreateInDockerButton && newProjectInDockerAction != null) {
        CreateInDockerButton(aiTab, newProjectInDockerAction)
      }
    }
  }
}
