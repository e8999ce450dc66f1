/*
 * Fills an LLM chat builder with the prompt's messages in order, skipping any message whose
 * conversion returns null.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.chat.v5.LLMChat

import fleet.ai.common.Prompt

internal class ProtocolCallGrazieApiOriginalFlowClosure1x1(private val prompt: Prompt) : (LLMChat.Builder) -> Unit {
  override fun invoke(builder: LLMChat.Builder) {
    prompt
      .messages
      .mapNotNull { it.toLLMChatMessage() }.forEach { builder.message(it) }
  }
}
