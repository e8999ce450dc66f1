/*
 * Builds the chat request for finding bugs in a selected range of code. It follows the explain
 * prompt but uses its own tags, wording and system instructions. The whole snippet is sent with
 * the selection marked, and the user is shown only the trimmed selection.
 */
package fleet.ai.common.prompts

import fleet.ai.common.MessagePresentation
import fleet.ai.common.Prompt
import fleet.ai.common.getRequestPrompt
import fleet.ai.common.prompt
import fleet.ai.common.system
import fleet.ai.common.user

private const val SELECTION_BEGIN_TAG = "<begin of code to search for bugs>"
private const val SELECTION_END_TAG = "<end of code to search for bugs>"

suspend fun findErrorPrompt(
  codeSnippet: String,
  language: String?,
  fileName: String?,
  selectionStartOffset: Long,
  selectionEndOffset: Long,
): Pair<Prompt, List<MessagePresentation>> {
  val codeToExplain =
    codeSnippet.substring(
      startIndex = selectionStartOffset.toInt(),
      endIndex = selectionEndOffset.toInt(),
    )
  // trimIndent changes only the displayed copy; the user message still gets the whole untrimmed
  // snippet and the original offsets.
  val presentations = listOf(
    MessagePresentation.Hidden,
    MessagePresentation.CodeSnippet(
      presentablePrompt = "Please find bugs in the following snippet",
      selectedText = codeToExplain.trimIndent(),
      fileName = fileName,
      language = language,
    )
  )
  val prompt = prompt(actionsSmartLlmModel) {
    system(getSystemPrompt(language))
    // The lambda receives the token counter and the context token limit and hands both to
    // getRequestPrompt, so the user message is built with that limit in hand.
    user { tokenCounter, maxContextTokens ->
      getRequestPrompt(
        codeSnippet = codeSnippet,
        selectionStartOffset = selectionStartOffset.toInt(),
        selectionEndOffset = selectionEndOffset.toInt(),
        beginMarker = SELECTION_BEGIN_TAG,
        endMarker = SELECTION_END_TAG,
        tokenCounter = tokenCounter,
        limit = maxContextTokens,
      )
    }
  }
  return prompt to presentations
}

private fun getSystemPrompt(langName: String?): String {
  // A null language becomes "any language" in the text, and trimIndent strips the common leading
  // indentation from the lines.
  return """
  You are a helpful programming assistant who helps with FINDING BUGS in CODE. 
  When you receive a large code snippet in ${langName ?: "any language"}.
  You MUST NOT mention ANYWHERE TAGS: $SELECTION_BEGIN_TAG and $SELECTION_END_TAG in response, 
  INCLUDING your CODE SNIPPETS.
  Use the phrase "Selected code" instead of "Code inside tags".
  If it is necessary you can use NOT BIG code snippets, PLEASE use DEFAULT FORMAT for THEM. 
  Try to explain CLEARLY, without using complicated words,
  FOCUS ON finding bugs in the code INSIDE the specified TAGS, 
  following this format:
  $SELECTION_BEGIN_TAG
    code with bugs
  $SELECTION_END_TAG
""".trimIndent()
}
