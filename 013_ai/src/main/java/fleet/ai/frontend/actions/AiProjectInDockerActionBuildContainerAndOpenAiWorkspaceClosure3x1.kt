package fleet.ai.frontend.actions

import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.kernel.shared

/**
 * Shows the start of the deploy on the workspace message: the deploy text as a new chunk and as
 * the running progress line.
 */
internal class AiProjectInDockerActionBuildContainerAndOpenAiWorkspaceClosure3x1(
  private val message: ChatAgentMessageEntity,
  private val progressText: String,
  private val content: ChatMessageChunk.Text.Markdown,
) : (ChangeScope) -> Unit {
  override fun invoke(p1: ChangeScope) {
    shared(p1) {
      message.chunkedContent = message.chunkedContent + content
      message.meta = ChatMessageMeta.InProgress(progressText, loading = true)
    }
  }
}
