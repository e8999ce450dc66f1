/*
 * Defines an AI function with no arguments that hands the model code from the editor the user
 * currently has open. The implementation uses the primary caret's selection when there is one.
 * Otherwise it uses the text range this editor currently shows. It then prefixes the file name,
 * appends syntax-tree context when the tree can be built, and cuts the whole string down to a
 * token limit.
 */
package fleet.ai.frontend.functions

import andel.text.charSequence
import com.jetbrains.rhizomedb.entities
import fleet.ai.common.takeAiTokens
import fleet.ai.frontend.api.getSyntaxTreeContext
import fleet.ai.frontend.api.internal.AiEmptyArguments
import fleet.ai.frontend.api.internal.AiFunction
import fleet.api.name
import fleet.common.document.EditorVisibleTextRange
import fleet.common.document.documentFileEntity
import fleet.frontend.editor.multiCaret

val getCurrentCode = AiFunction<AiEmptyArguments>(
  name = "get-current-code",
  description = """
    This function returns selected/visible code of current opened file in IDE.
    You have to recall this function on any mention, because code can be changed.
  """.trimIndent(),
  argumentsClass = AiEmptyArguments::class,
  implementation = ::getCurrentCodeImpl
)

private suspend fun getCurrentCodeImpl(args: AiEmptyArguments): String {
  // With no opened editor, the model gets a plain message instead of an error.
  val editor = getCurrentOpenedEditor() ?: return "There are no opened files."
  val caret = editor.multiCaret.primaryCaret
  val documentFileEntity = editor.document.documentFileEntity
  // Documents without a file entity are labelled "temporary file", both in the reply and for the
  // syntax-tree lookup.
  val fileName = documentFileEntity?.fileAddress?.name ?: "temporary file"
  val tree = getSyntaxTreeContext(editor.document, fileName)
  val context = if (tree != null) "\n\nContext: \n" + getFormattedContext(tree) else ""
  return if (caret.selection.isEmpty) {
    // Without a selection, fall back to the part of the document visible in this editor
    val visibleText =
      entities(EditorVisibleTextRange.documentAttr, editor.document).firstOrNull {
        // Visible ranges are looked up per document, so the entry has to be matched to this
        // editor, because several editors on one document can each have their own range.
        it.editor == editor
      }
    // If this editor has no recorded range, the reply carries only the file name and any context.
    val code =
      if (visibleText != null) {
        "Code: \n" +
            editor.document.text
              .view()
              .charSequence(visibleText.visibleTextRange.start, visibleText.visibleTextRange.end)
      } else {
        ""
      }
    val tokensLimit = 6000
    takeAiTokens("File: $fileName\n$code$context", tokensLimit)
  } else {
    // Only the primary caret's selection is sent; selections of other carets are ignored.
    val code =
      "Selected code: \n" +
          editor.document.text
            .view()
            .charSequence(caret.selection.start, caret.selection.end)
    val tokensLimit = 6000
    takeAiTokens("File: $fileName\n$code$context", tokensLimit)
  }
}
