/*
 * Adds each message of the prompt to a chat builder in the prompt's order; an empty prompt adds
 * nothing.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.chat.v5.LLMChat

import fleet.ai.common.Prompt

internal class ProtocolCallGrazieApiOriginalFlowClosure1x1(private val prompt: Prompt) : Function1<LLMChat.Builder, Unit> {
  override fun invoke(builder: LLMChat.Builder) {
    for (message in prompt.messages) {
      builder.message(message)
    }
  }
}
