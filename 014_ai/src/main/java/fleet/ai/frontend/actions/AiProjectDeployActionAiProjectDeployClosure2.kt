/*
 * Function object that always returns an empty list of chat message chunks.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.internal.ChatMessageChunk

internal object AiProjectDeployActionAiProjectDeployClosure2 : () -> List<ChatMessageChunk> {
  override fun invoke(): List<ChatMessageChunk> = emptyList()
}
