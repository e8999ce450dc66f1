/*
 * Builds the request that asks the model to explain a selected range of code, paired with the
 * messages the frontend shows for it. The full snippet and both offsets go to the user-prompt
 * builder, while only the cut-out selection is echoed to the user. The system prompt names the two
 * tags that mark the selection.
 */
package fleet.ai.common.prompts

import fleet.ai.common.MessagePresentation
import fleet.ai.common.Prompt
import fleet.ai.common.prompt
import fleet.ai.common.system
import fleet.ai.common.user

private val SELECTION_BEGIN_TAG: String = "<begin of code to explain>"
private val SELECTION_END_TAG: String = "<end of code to explain>"

public suspend fun explainSelectedTextPrompt(
    codeSnippet: String,
    language: String?,
    fileName: String?,
    selectionStartOffset: Long,
    selectionEndOffset: Long
): Pair<Prompt, List<MessagePresentation>> {
    // Offsets index into codeSnippet, so substring throws if start is negative, end exceeds the
    // length or start is greater than end; for "val x = 1" with offsets 4 and 5 the result is "x".
    val selectedCodeSnippet = codeSnippet.substring(selectionStartOffset.toInt(), selectionEndOffset.toInt())
    val frontendMessages = listOf(
        MessagePresentation.Hidden,
        MessagePresentation.CodeSnippet("Please explain the following snippet", selectedCodeSnippet.trimIndent(), fileName = fileName, language)
    )
    val prompt = prompt(actionModelId) {
        system(getSystemPrompt(language))
        user(explainSelectedTextUserPrompt(codeSnippet, selectionStartOffset, selectionEndOffset))
    }
    return Pair(prompt, frontendMessages)
}

/**
 * A null language becomes "any language". The tag constants and this function are file-private, so
 * the same names in the bug-finding file don't clash.
 */
private fun getSystemPrompt(langName: String?): String {
    val lang = langName ?: "any language"
    return """
  You are a helpful programming assistant who helps with EXPLAINING CODE. 
  When you receive a large code snippet in $lang.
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
