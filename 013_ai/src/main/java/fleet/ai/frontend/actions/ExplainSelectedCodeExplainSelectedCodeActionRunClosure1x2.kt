/*
 * Builds a new chat command from the explain-selected-text prompt for a selected snippet, its
 * language, file name and offsets.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.prompts.explainSelectedTextPrompt
import fleet.ai.frontend.api.AiChatCommand

internal class ExplainSelectedCodeExplainSelectedCodeActionRunClosure1x2(): suspend (String, String?, String?, Long, Long) -> AiChatCommand {
  override suspend fun invoke(text: String, lang: String?, filename: String?, start: Long, end: Long): AiChatCommand {
    // The builder yields a pair that is destructured in order: the prompt, then the displayed
    // prompt.
    val (prompt, displayedPrompt) = explainSelectedTextPrompt(text, lang, filename, start, end)
    return AiChatCommand.New(prompt, displayedPrompt)
  }
}
