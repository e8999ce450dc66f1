/*
 * Builds the chat command that attaches a selected code range to the chat as one snippet, with a
 * token-limited surrounding context. It also supplies a generic system prompt for a helpful coding
 * assistant.
 */
package fleet.ai.common.prompts

import fleet.ai.common.AiChatSnippetAttach
import fleet.ai.common.getContextWindow
import fleet.ai.common.getRequestPrompt
import fleet.ai.common.getTokenizer
import fleet.ai.frontend.api.AiChatCommand
import fleet.api.FileAddress
import fleet.api.name
import fleet.frontend.fsd.fileIcon

suspend fun askAboutCodeChatCommand(
    codeSnippet: String,
    language: String?,
    fileName: String?,
    selectionStartOffset: Long,
    selectionEndOffset: Long,
    fileAddress: FileAddress?
): AiChatCommand {
    // The Long offsets are cut to Int; start must not exceed end, and end must not exceed
    // codeSnippet.length, or substring throws. For example, "abcdef" with offsets 1 and 4 gives
    // "bcd".
    val selection = codeSnippet.substring(selectionStartOffset.toInt(), selectionEndOffset.toInt())

    // The name falls back from the explicit file name to the address's name and then to a fixed
    // label, so the attachment always has a presentable name.
    val attachFileName = fileName ?: fileAddress?.name ?: "Code snippet"

    val tokenCounter = getTokenizer()
    // The context is sized to the model's context window minus 200 tokens; if getRequestPrompt
    // yields no text, the whole snippet becomes the context.
    val selectionTrimmed = getRequestPrompt(
        codeSnippet = codeSnippet,
        selectionStartOffset = selectionStartOffset.toInt(),
        selectionEndOffset = selectionEndOffset.toInt(),
        beginMarker = "...",
        endMarker = "...",
        tokenCounter = tokenCounter,
        limit = actionsSmartLlmModel.getContextWindow() - 200
    ).text ?: codeSnippet

    // wholeFile is judged by length alone, so selecting all 6 characters of "abcdef" gives true.
    // The icon comes from the address when there is one, and otherwise from the file name.
    return AiChatCommand.AttachSnippets(
        listOf(
            AiChatSnippetAttach(
                presentableName = attachFileName,
                selectedText = selection.trimIndent(),
                context = selectionTrimmed,
                fileName = fileName,
                language = language,
                fileAddress = fileAddress,
                wholeFile = codeSnippet.length == selection.length,
                iconKey = (fileAddress?.let { fileIcon(it) } ?: fileIcon(fileName, null)).name
            )
        )
    )
}

fun helpfulAssistantPrompt(langName: String?): String {
    // A null language name reads as "any language" in the prompt, and trimIndent strips the shared
    // leading indent.
    return """
         You are a helpful programming assistant who helps with code. 
         You will receive a code snippet in ${langName ?: "any language"}.
         You will help me with my tasks
         """.trimIndent()
}
