/*
 * Renders a project-template chat chunk as a column of optional sections, in fixed order: the
 * project file tree, info text, a hint, a button row and a Docker-create button. Each section is
 * gated by the chunk's options and, for some, by the constructor arguments. The class is a
 * function value taking a ColumnScope. The button row's content is handed to a nested closure
 * built from the same options and AI tab.
 */
package fleet.ai.frontend.view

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

internal class AiChatMessageProjectStructureRenderAiProjectChunkClosure1x1(
  private val chunk: ChatMessageChunk.ProjectTemplateChunk,
  private val message: ChatComponentEntity,
  private val options: ChatMessageChunk.ProjectTemplateChunk.Options,
  private val overlayButtonPadding: Dp,
  private val isLastMessage: Boolean,
  private val aiTab: AiAssistantTabEntity,
  private val aiProjectDeployAction: Action?,
) : (ColumnScope) -> Unit {
  override fun invoke(p1: ColumnScope) {
    with(p1) {
      val project = chunk.value

      // Both the tree and its bottom spacer are skipped for an empty project, so no padding gap is
      // left above the later sections.
      if (!project.isEmpty()) {
        ProjectFileTree(message, project, options, overlayButtonPadding)
        Spacer(Modifier.padding(bottom = overlayButtonPadding))
      }

      if (options.infoText.isNotEmpty())
        InfoText(options.infoText)

      // The hint needs both the options flag and this being the last message, so earlier messages
      // never repeat it.
      if (options.allowHintText && isLastMessage) {
        Spacer(Modifier.size(12.dp))
        UiText(
          text = "For a more comprehensive setup, provide additional details about build system, libraries or project structure.",
          paragraphStyle = ElnoviaParagraphStyle.multiline,
          modifier = Modifier.nonFocusable(),
        )
      }

      // One row is created when either button is allowed; which of the two actually appear is
      // decided by the nested closure from the same options.
      if (options.allowCreateButton || options.allowRegenerateButton) {
        Spacer(Modifier.size(8.dp))

        Row(content = AiChatMessageProjectStructureRenderAiProjectChunkClosure1x1x1(options, aiTab))
      }

      if (options.allowCreateInDockerButton) {
        // With no deploy action, the Docker button is left out even when the options allow it.
        aiProjectDeployAction?.let {
          CreateInDockerButton(aiTab, it)
        }
      }
    }
  }
}
