/*
 * Builds a SendPrompt chat command that asks for errors in selected text, given its language, file
 * name and start and end values.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.prompts.findErrorPrompt
import fleet.ai.frontend.api.AiChatCommand

class ExplainSelectedCodeFindErrorsActionRunClosure1x3 :
  suspend (String, String, String, Long, Long) -> AiChatCommand {

  override suspend fun invoke(
    text: String,
    lang: String,
    filename: String,
    start: Long,
    end: Long,
  ): AiChatCommand {
    // The pair gives both the prompt and how the chat displays it.
    val (prompt, messagePresentations) =
      findErrorPrompt(text = text, language = lang, filePath = filename, start = start, end = end)

    return AiChatCommand.SendPrompt(prompt, messagePresentations)
  }
}
