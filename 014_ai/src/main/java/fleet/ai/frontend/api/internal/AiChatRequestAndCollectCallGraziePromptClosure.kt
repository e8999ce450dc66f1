/*
 * Fills a prompt builder with the chat system prompt, reading the Git and applier settings afresh
 * on each invocation.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.common.PromptBuilder
import fleet.ai.common.prompts.chatSystemPrompt
import fleet.ai.frontend.functions.isChatGitEnabled
import fleet.ai.frontend.settings.isApplierEnabled

internal object AiChatRequestAndCollectCallGraziePromptClosure : (PromptBuilder) -> Unit {
  override fun invoke(p1: PromptBuilder) {
    p1.chatSystemPrompt(
      isChatGitEnabled(),
      isChatGitEnabled(),
      isApplierEnabled()
    )
  }
}
