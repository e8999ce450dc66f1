/*
 * Exposes an AI-callable function, taking no arguments, that picks the visible editor with the
 * latest user action and returns its file address and full text, cut to 6000 AI tokens, or a fixed
 * message when nothing is open.
 */
package fleet.ai.frontend.functions.unused

import andel.text.charSequence

import fleet.ai.common.takeAiTokens
import fleet.ai.frontend.api.internal.AiEmptyArguments
import fleet.ai.frontend.api.internal.AiFunction
import fleet.common.document.getLocationFileAddress
import fleet.frontend.editor.VisibleEditorEntity
import fleet.frontend.editor.getLayout

val getCurrentOpenedFile = AiFunction<AiEmptyArguments>(
  name = "get_current_opened_file",
  description = """
    This function returns the absolute file path and contents of the currently opened and focused file. 
    You must recall this function on each mention of necessity of content from current opened file,
    or getting to know about something from current file.""".trimIndent(),
  function = ::getCurrentOpenedFileImpl
)

private suspend fun getCurrentOpenedFileImpl(args: AiEmptyArguments): String {
  val editors = VisibleEditorEntity.all().map { it.editor }
  // The editor with the most recent user action comes first
  val editor = editors.sortedByDescending { getLayout(it)?.userActionTimestamp?.first }.firstOrNull()
  // Falls back to the label "temporary file" when the document has no location file address.
  val filename = editor?.document?.let { getLocationFileAddress(it) } ?: "temporary file"

  val fileContent = editor?.document?.text ?: return "There are not opened files"
  // The same no-file message is also returned when takeAiTokens yields null.
  return """
      File: $filename
      File content:
      ${fileContent.view().charSequence()}
    """.trimIndent().takeAiTokens(6000)
              ?: "There are not opened files"
}
