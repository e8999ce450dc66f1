/*
 * Renders the action buttons for a project template chunk inside a row; the create and regenerate
 * buttons each appear only when their option flag is set.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope

import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk

internal class AiProjectChunkRowContent(
    private val options: ChatMessageChunk.ProjectTemplateChunk.Options,
    private val aiTab: AiAssistantTabEntity,
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope) {
        if (options.allowCreateButton) {
            row.CreateButton(aiTab)
        }
        if (options.allowRegenerateButton) {
            // Regenerate is told whether a create button sits beside it and whether the tab is
            // still waiting for a response.
            row.RegenerateButton(options.allowCreateButton, aiTab.waitingForResponse())
        }
    }
}
