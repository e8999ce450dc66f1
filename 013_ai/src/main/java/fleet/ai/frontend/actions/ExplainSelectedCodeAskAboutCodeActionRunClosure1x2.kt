/*
 * Adapts the ask-about-code prompt builder to a suspend callback that takes the selected text,
 * language, file name and start and end offsets. It adds the captured editor's document file
 * address as the final argument.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.prompts.askAboutCodeChatCommand
import fleet.ai.frontend.api.AiChatCommand
import fleet.common.document.EditorEntity
import fleet.common.document.locationFileAddress

internal class ExplainSelectedCodeAskAboutCodeActionRunClosure1x2(
  private val editor: EditorEntity
): suspend (String, String?, String?, Long, Long) -> AiChatCommand {
  /**
   * Text, language, file name and offsets pass through unchanged. Only the location comes from the
   * editor, read when the callback is invoked.
   */
  override suspend fun invoke(text: String, lang: String?, filename: String?, start: Long, end: Long): AiChatCommand =
    askAboutCodeChatCommand(text, lang, filename, start, end, editor.document.locationFileAddress)
}
