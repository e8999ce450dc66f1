/*
 * Renders one chat message inside an overlay: a column of its chunks, each drawn by a renderer
 * picked by chunk type, and then the state in meta. Progress appears either right after the chunk
 * that meta names as its anchor, or once at the bottom. A "Generation stopped" notice is shown
 * only when the message is unfinished, it is the last message and the tab is not waiting. All
 * inputs come from the constructor and are only read during composition.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.testspark.api.renderUnitTestGenerationChunk
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.buttonStyle
import fleet.frontend.localPluginScope
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.scope

// Overlay content of a chat message: its chunks, followed by the error, warning or progress state.
internal class AiChatMessageRenderMessageEntityClosure1x1(
  private val content: List<ChatMessageChunk>,
  private val messageEntity: ChatComponentEntity,
  private val aiTab: AiAssistantTabEntity,
  private val isLastMessage: Boolean,
  private val hasSingleAssistantMessage: Boolean,
  private val meta: ChatMessageMeta?,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(overlayHost: ElnoviaContext): Unit = with(overlayHost) {
    Column {
      if (content.isNotEmpty()) {
        content.forEachIndexed { i, chunk ->
          scope(i) {
            // The diff button for unit-test chunks shows only on the last message, and only when
            // the chat has more than one assistant message.
            when (chunk) {
              is ChatMessageChunk.CodeSnippet -> renderCodeSnippetChunk(chunk, messageEntity.parentChat.uid)
              is ChatMessageChunk.Text -> renderTextChunk(chunk, messageEntity.parentChat.uid, messageEntity.parentChat.source)
              is ChatMessageChunk.UnitTestGenerationChunk -> renderUnitTestGenerationChunk(chunk, showDiffButton = !hasSingleAssistantMessage && isLastMessage)
              is ChatMessageChunk.ProjectTemplateChunk -> {
                renderAiProjectChunk(
                  aiTab = aiTab,
                  message = messageEntity,
                  chunk = chunk,
                  isLastMessage = isLastMessage
                )
              }

              is ChatMessageChunk.ProjectInDockerChunk -> {
                renderAiProjectInDockerChunk(
                  aiTab = aiTab,
                  message = messageEntity,
                  chunk = chunk
                )
              }

              is ChatMessageChunk.Function.Question -> renderQuestion(messageEntity, chunk)
              is ChatMessageChunk.Function.PersistentProgress -> renderPersistentProgress(chunk)
            }
            // Inline progress is attached only to the anchored chunk, so it appears mid-message
            // rather than at the end.
            if (meta is ChatMessageMeta.InProgress && meta.anchor == chunk) {
              renderProgress(content.isEmpty(), meta)
            }
            // Spacers go only between chunks: with 3 chunks, gaps follow indexes 0 and 1, none
            // after 2.
            if (i != content.lastIndex) {
              Spacer(modifier = Modifier.height(12.dp))
            }
          }
        }
        if (messageEntity.finished == false && !aiTab.waitingForResponse() && isLastMessage) {
          GenerationStopped("Generation stopped")
        }
      }

      // Read here, during composition, because the onClick lambda below is not composable and
      // cannot read a composition local.
      val pluginScope = localPluginScope.current
      when (meta) {
        is ChatMessageMeta.Warning -> renderWarning(meta, content.isNotEmpty())
        is ChatMessageMeta.Error -> {
          renderError(meta, content.isNotEmpty())
          // Regenerate is offered only on the last message, and only if its entity allows
          // regeneration.
          if (messageEntity.canRegenerate() && isLastMessage) {
            Spacer(modifier = Modifier.height(8.dp))
            Button(
              text = "Regenerate",
              style = buttonStyle(),
              onClick = {
                pluginScope.launch {
                  aiTab.sendChannel.send(AiChatCommand.Regenerate)
                }
              }
            )
          }
        }

        is ChatMessageMeta.InProgress -> {
          // && binds tighter than ||, so this is (no chunks, or renderWithContent with no anchor)
          // and waiting. Example: 2 chunks, anchor null, renderWithContent true, waiting gives
          // progress at the bottom; with an anchor set, progress was already drawn inline above.
          if ((content.isEmpty() || meta.renderWithContent && meta.anchor == null) && aiTab.waitingForResponse()) {
            renderProgress(content.isEmpty(), meta)
          }
        }

        null -> {}
      }
    }
  }
}
