/*
 * Splits one agent chat message's build output into four per-stage chunk lists and forwards the
 * message's meta, data and finished properties; updateChunks applies edits, then rewrites the
 * message content.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk

internal data class BuildProgress(
  val message: ChatAgentMessageEntity,
  val extractRequirements: MutableList<ChatMessageChunk>,
  val generateDockerFile: MutableList<ChatMessageChunk>,
  val buildDockerImage: MutableList<ChatMessageChunk>,
  val launchFleet: MutableList<ChatMessageChunk>,
) {

  var meta: ChatMessageMeta? by message::meta
  var data: AiAgentData by message::data
  var finished by message::finished

  inline fun updateChunks(body: BuildProgress.() -> Unit) {
    this.body()
    // Concatenation order fixes the stage order, so list edits reach the message only when this
    // runs.
    message.chunkedContent = extractRequirements + generateDockerFile + buildDockerImage + launchFleet
  }
}
