/*
 * Suspend function object that turns code text, language, file name and start and end offsets into
 * a find-errors prompt, then wraps it as a new chat command.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.prompts.findErrorPrompt
import fleet.ai.frontend.api.AiChatCommand

internal class ExplainSelectedCodeFindErrorsActionRunClosure1x3 : suspend (String, String?, String?, Long, Long) -> AiChatCommand {
  override suspend fun invoke(text: String, lang: String?, filename: String?, start: Long, end: Long): AiChatCommand {
    val (prompt, presentations) = findErrorPrompt(text, lang, filename, start, end)
    return AiChatCommand.New(prompt, presentations)
  }
}
