/*
 * Turns selected text, its language, file name and start and end values into a SendPrompt chat
 * command that asks for an explanation.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.prompts.explainSelectedTextPrompt
import fleet.ai.frontend.api.AiChatCommand

class ExplainSelectedCodeExplainSelectedCodeActionRunClosure1x2 :
  suspend (String, String, String, Long, Long) -> AiChatCommand {

  override suspend fun invoke(
    text: String,
    lang: String,
    filename: String,
    start: Long,
    end: Long,
  ): AiChatCommand {
    // The prompt helper returns a pair: the prompt and the presentations shown in the chat for it.
    val (prompt, messagePresentations) =
      explainSelectedTextPrompt(
        text = text,
        language = lang,
        filePath = filename,
        start = start,
        end = end,
      )

    return AiChatCommand.SendPrompt(prompt, messagePresentations)
  }
}
