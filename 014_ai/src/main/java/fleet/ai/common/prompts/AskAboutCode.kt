/*
 * Builds the chat command and prompt text for asking about code. askAboutCodeChatCommand cuts the
 * selection out of the snippet. It trims the surrounding text to fit the action model's context
 * window minus the answer reserve. It then wraps both in one snippet attachment.
 * helpfulAssistantPrompt produces a system text naming the language.
 */
package fleet.ai.common.prompts

import fleet.ai.common.AiChatSnippetAttach
import fleet.ai.common.TrimStrategy
import fleet.ai.common.getContextWindow
import fleet.ai.common.getRequestPrompt
import fleet.ai.common.getTokenizer
import fleet.ai.frontend.api.AiChatCommand
import fleet.api.FileAddress
import fleet.api.getName
import fleet.frontend.fsd.fileIcon

import kotlin.collections.listOf
import kotlin.text.trimIndent

suspend fun askAboutCodeChatCommand(codeSnippet: String, language: String?, fileName: String?, selectionStartOffset: Long, selectionEndOffset: Long, fileAddress: FileAddress?): AiChatCommand {
  // Offsets must satisfy 0 <= start <= end <= length, or substring throws; for "abcdef", start 1,
  // end 4 gives "bcd".
  val customRequestPrompt: String = codeSnippet.substring(selectionStartOffset.toInt(), selectionEndOffset.toInt())

  // Label fallback: explicit file name, then the address's name, then a fixed text.
  val linksForCode: String = fileName
                             ?: fileAddress?.getName()
                             ?: "Code snippet"

  val requestPrompt = customRequestPrompt

  val textToTrim = codeSnippet

  val prefix = "..."
  val suffix = "..."

  // The budget is the context window minus 200 answer tokens; prefix and suffix are both "...".
  val trimStrategy = getRequestPrompt(
    textToTrim,
    selectionStartOffset.toInt(),
    selectionEndOffset.toInt(),
    suffix,
    prefix,
    getTokenizer(),
    getContextWindow(getActionModelId()) - actionsAnswerTokens)

  // When trimming yields no text, the whole snippet is shown.
  val preppedTextToShow = (trimStrategy as TrimStrategy.TrimResult).text ?: textToTrim

  // True when the selection covers the whole snippet, for example start 0 and end equal to its
  // length.
  val isPlaceholder = codeSnippet.length == requestPrompt.length
  val snippetAttach = AiChatSnippetAttach(
    linksForCode,
    requestPrompt.trimIndent(),
    preppedTextToShow,
    fileName,
    language,
    fileAddress,
    isPlaceholder,
    (fileAddress?.let { fileIcon(it) } ?: fileIcon(fileName, null)).name,
  )
  return AiChatCommand.AttachSnippets(listOf(snippetAttach))
}

fun helpfulAssistantPrompt(langName: String?): String {
  // A null language makes the prompt say "any language".
  val hasLanguage = langName != null

  return """
         You are a helpful programming assistant who helps with code. 
         You will receive a code snippet in ${if (hasLanguage) langName else "any language"}.
         You will help me with my tasks
         """.trimIndent()
}
