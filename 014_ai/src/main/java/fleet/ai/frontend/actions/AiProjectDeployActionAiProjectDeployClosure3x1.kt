/*
 * Change-scope callback that, inside a shared change, marks an agent message as in progress with
 * the given text and appends a Markdown chunk to it.
 */
package fleet.ai.frontend.actions

import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.kernel.shared

internal class AiProjectDeployActionAiProjectDeployClosure3x1(
  private val message: ChatAgentMessageEntity,
  private val progressText: String,
  private val content: ChatMessageChunk.Text.Markdown,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // The meta is set before the chunk is appended, and both happen inside one shared block.
    changeScope.shared {
      message.meta = ChatMessageMeta.InProgress(progressText)
      message.addChunk(content)
    }
  }
}
