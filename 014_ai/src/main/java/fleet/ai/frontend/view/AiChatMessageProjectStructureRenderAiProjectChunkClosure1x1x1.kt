/*
 * Fills a project chunk's button row, adding the create button and the regenerate button only when
 * their option flags are set.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope

import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk

internal class AiChatMessageProjectStructureRenderAiProjectChunkClosure1x1x1(
  private val options: ChatMessageChunk.ProjectTemplateChunk.Options,
  private val aiTab: AiAssistantTabEntity,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    if (options.allowCreateButton) {
      rowScope.CreateButton(aiTab)
    }

    if (options.allowRegenerateButton) {
      // The regenerate button is told whether the create button is also shown and whether the tab
      // is still waiting for a response.
      rowScope.RegenerateButton(options.allowCreateButton, aiTab.waitingForResponse())
    }
  }
}
