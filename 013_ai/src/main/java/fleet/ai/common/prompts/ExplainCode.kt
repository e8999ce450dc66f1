/*
 * Builds the chat request for explaining a selected range of code. The whole snippet goes to the
 * model with the selection marked by the two tags, while the user sees only the trimmed selection.
 * Returns the prompt paired with the presentation list used to show it.
 */
package fleet.ai.common.prompts

import fleet.ai.common.MessagePresentation
import fleet.ai.common.Prompt
import fleet.ai.common.getRequestPrompt
import fleet.ai.common.prompt
import fleet.ai.common.system
import fleet.ai.common.user

/**
 * The same two tags are placed around the selection in the user message and are also named in the
 * system prompt as text the model must not repeat.
 */
private const val SELECTION_BEGIN_TAG = "<begin of code to explain>"
private const val SELECTION_END_TAG = "<end of code to explain>"

suspend fun explainSelectedTextPrompt(
  codeSnippet: String,
  language: String?,
  fileName: String?,
  selectionStartOffset: Long,
  selectionEndOffset: Long,
): Pair<Prompt, List<MessagePresentation>> {
  // The offsets must lie within the snippet, with start not after end, or substring throws; for
  // example, in "val x = 1\nprint(x)" offsets 10 to 18 give "print(x)".
  val codeToExplain =
    codeSnippet.substring(
      startIndex = selectionStartOffset.toInt(),
      endIndex = selectionEndOffset.toInt(),
    )

  val presentations = listOf(
    MessagePresentation.Hidden,
    MessagePresentation.CodeSnippet(
      presentablePrompt = "Please explain the following snippet",
      selectedText = codeToExplain.trimIndent(),
      fileName = fileName,
      language = language,
    )
  )

  val prompt = prompt(actionsSmartLlmModel) {
    system(getSystemPrompt(language))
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
  return """
  You are a helpful programming assistant who helps with EXPLAINING CODE. 
  When you receive a large code snippet in ${langName ?: "any language"}.
  You MUST NOT mention ANYWHERE TAGS: $SELECTION_BEGIN_TAG and $SELECTION_END_TAG in response, 
  INCLUDING your CODE SNIPPETS.
  You can use the phrase "Selected code" instead of "Code inside tags".
  If it is necessary you can use NOT BIG code snippets, PLEASE use DEFAULT FORMAT for THEM. 
  Try to explain CLEARLY, without using complicated words,
  FOCUS ON explaining the code INSIDE the specified TAGS, 
  following this format:
  $SELECTION_BEGIN_TAG
    code to explain
  $SELECTION_END_TAG
""".trimIndent()
}
