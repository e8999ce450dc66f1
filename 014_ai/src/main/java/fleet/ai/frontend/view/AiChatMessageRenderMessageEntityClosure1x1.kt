/*
 * Renders one chat message as a column: its chunks first, then any status that comes from meta.
 * Each chunk is drawn by the renderer for its type, inside a scope keyed by its index. Progress
 * can appear inline after the chunk that meta anchors to. A "Generation stopped" notice may follow
 * the chunks, and error, warning or progress output chosen by meta comes last.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.testspark.api.renderUnitTestGenerationChunk
import kotlin.NoWhenBranchMatchedException
import elnovia.ElnoviaContext
import elnovia.scope

internal class AiChatMessageRenderMessageEntityClosure1x1(
    private val content: List<ChatMessageChunk>,
    private val messageEntity: ChatComponentEntity,
    private val aiTab: AiAssistantTabEntity,
    private val isLastMessage: Boolean,
    private val hasSingleAssistantMessage: Boolean,
    private val meta: ChatMessageMeta?
) : (ElnoviaContext) -> Unit {
    override fun invoke(overlayHost: ElnoviaContext) {
        overlayHost.Column {
            if (content.isNotEmpty()) {
                for ((index, chunk) in content.withIndex()) {
                    // each chunk gets its own scope keyed by its position
                    scope(index) {
                        if (chunk is ChatMessageChunk.CodeSnippet) {
                            renderCodeSnippetChunk(
                                codeSnippet = chunk,
                                chatId = messageEntity.parentChat.uid
                            )
                        }
                        else if (chunk is ChatMessageChunk.ProjectTemplateChunk) {
                            renderAiProjectChunk(aiTab = aiTab, messageEntity = messageEntity, chunk = chunk, isLastMessage = isLastMessage)
                        }
                        else if (chunk is ChatMessageChunk.ProjectInDockerChunk) {
                            renderAiProjectInDockerChunk(
                                aiTab = aiTab,
                                messageEntity = messageEntity,
                                chunk = chunk
                            )
                        }
                        else if (chunk is ChatMessageChunk.Text) {
                            renderTextChunk(chunk, messageEntity.parentChat.uid, messageEntity.parentChat.source)
                        } else if (chunk is ChatMessageChunk.Function.Question) {
                            renderQuestion(messageEntity, chunk)
                        } else if (chunk is ChatMessageChunk.Function.PersistentProgress) {
                            renderPersistentProgress(chunk)
                        }
                        else if (chunk is ChatMessageChunk.UnitTestGenerationChunk){
                            // The diff button appears only on the last message, and only when
                            // hasSingleAssistantMessage is false.
                            renderUnitTestGenerationChunk(chunk, showDiffButton = hasSingleAssistantMessage.not() && isLastMessage)
                        }
                        else {
                            // Any chunk type not listed above makes rendering throw rather than
                            // being skipped.
                            throw NoWhenBranchMatchedException()
                        }
                        // Progress anchored to this chunk is drawn right after it; content is
                        // non-empty here, so the first argument is false.
                        if (meta is ChatMessageMeta.InProgress && meta.anchor == chunk) {
                            renderProgress(content.isEmpty(), meta)
                        }
                        // Spacers go only between chunks, so three chunks get two spacers.
                        if (index != content.lastIndex) {
                            Spacer(modifier = Modifier.height(12.dp))
                        }
                    }
                }
                // Shown only on the last message, when it is unfinished and the tab is no longer
                // waiting for a response.
                if (messageEntity.finished == false && !aiTab.waitingForResponse() && isLastMessage) {
                    GenerationStopped("Generation stopped")
                }
            }
            // Meta output is drawn even when there are no chunks, so an error or warning still
            // shows on an empty message; the boolean tells the renderer whether content comes
            // before it.
            when (meta) {
                is ChatMessageMeta.Error -> renderError(meta, content.isNotEmpty())
                is ChatMessageMeta.Warning -> renderWarning(meta, content.isNotEmpty())
                is ChatMessageMeta.InProgress ->
                    if ((content.isEmpty() || meta.renderWithContent && meta.anchor == null)
                        && aiTab.waitingForResponse()
                    ) {
                        // Because && binds tighter than ||, progress shows here only while the tab
                        // waits for a response and either content is empty or renderWithContent is
                        // set with no anchor. With two chunks and the anchor on the second,
                        // progress appears once after chunk two, not here.
                        renderProgress(content.isEmpty(), meta)
                    }
                null -> {}
            }
        }
    }
}
