/*
 * Builds the request that asks the model to find bugs in a selected range, returned together with
 * the messages the frontend displays. The selection is cut out of the snippet only for display.
 * The user-prompt builder gets the whole snippet and the raw offsets, and the system prompt tells
 * the model which tags surround the code to inspect.
 */
package fleet.ai.common.prompts

import fleet.ai.common.MessagePresentation
import fleet.ai.common.Prompt
import fleet.ai.common.prompt
import fleet.ai.common.system
import fleet.ai.common.user

private val SELECTION_BEGIN_TAG: String = "<begin of code to search for bugs>"
private val SELECTION_END_TAG: String = "<end of code to search for bugs>"

public suspend fun findErrorPrompt(
    codeSnippet: String,
    language: String?,
    fileName: String?,
    selectionStartOffset: Long,
    selectionEndOffset: Long
): Pair<Prompt, List<MessagePresentation>> {
    // substring throws when the offsets fall outside codeSnippet or are reversed; Long values are
    // narrowed to Int first.
    val selectedCodeSnippet = codeSnippet.substring(selectionStartOffset.toInt(), selectionEndOffset.toInt())
    val frontendMessages = listOf(
        MessagePresentation.Hidden,
        MessagePresentation.CodeSnippet("Please find bugs in the following snippet", selectedCodeSnippet.trimIndent(), fileName = fileName, language)
    )
    // The system message comes before the user message, and both go into a prompt built for
    // actionModelId.
    val prompt = prompt(actionModelId) {
        system(getSystemPrompt(language))
        user(findErrorUserPrompt(codeSnippet, selectionStartOffset, selectionEndOffset))
    }
    return Pair(prompt, frontendMessages)
}

/**
 * The tag texts here differ from the explain file's, so each action's system prompt and user
 * prompt must use that file's private constants. A null langName reads as "any language".
 */
private fun getSystemPrompt(langName: String?): String {
    val lang = langName ?: "any language"
    return """
  You are a helpful programming assistant who helps with FINDING BUGS in CODE. 
  When you receive a large code snippet in $lang.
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
