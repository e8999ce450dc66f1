/*
 * Defines the "get_current_code" function, which returns the active editor's selected text, or its
 * visible text when nothing is selected. getCurrentCodeImpl reads the primary caret, the file name
 * and any syntax-tree context of the document, then picks one of the two texts. Each reply starts
 * with the file name, ends with the context when one exists, and is cut to 6000 AI tokens.
 */
package fleet.ai.frontend.functions

import fleet.ai.common.takeAiTokens
import fleet.ai.frontend.api.getSyntaxTreeContext
import fleet.ai.frontend.api.internal.AiEmptyArguments
import fleet.ai.frontend.api.internal.AiFunction
import fleet.api.name
import fleet.common.document.EditorVisibleTextRange
import fleet.common.document.documentFileEntity
import fleet.frontend.editor.multiCaret
import andel.text.charSequence
import com.jetbrains.rhizomedb.entities

val getCurrentCode = AiFunction<AiEmptyArguments>(
  "get_current_code",
  "This function returns selected/visible code of current opened file in IDE.\nYou have to recall this function on any mention, because code can be changed.",
  AiEmptyArguments::class,
  ::getCurrentCodeImpl,
)

private suspend fun getCurrentCodeImpl(
  args: AiEmptyArguments,
): String {
  // With no open editor, the model gets a plain message instead of an error.
  val editor = getCurrentOpenedEditor() ?: return "There are no opened files."
  val caret = editor.multiCaret.primaryCaret

  val documentFile = editor.document.documentFileEntity
  // Documents with no file entity or address are labelled "temporary file".
  val filename = documentFile?.fileAddress?.name ?: "temporary file"

  val syntaxTreeNode = editor.document.getSyntaxTreeContext(filename)
  // The context part is empty when no syntax-tree node is found, so the reply then holds only the
  // file name and code.
  val syntaxTreeContext = syntaxTreeNode?.let {
    "\n\nContext: \n" + getFormattedContext(it)
  } ?: ""

  // Only the primary caret is checked, so selections made by other carets are ignored.
  if (caret.selection.isEmpty()) {
    // Several editors can show one document, so the visible range is matched to this editor.
    val visibleTextRange = EditorVisibleTextRange.documentAttr
      .entities(editor.document)
      .find { it.editor == editor }
    // Without a recorded visible range, no code is sent, only the file name and the context.
    val visibleCode = if (visibleTextRange != null) {
      "Code: \n" + editor.document.text.view()
        .charSequence(visibleTextRange.visibleTextRange.start, visibleTextRange.visibleTextRange.end)
    }
    else {
      ""
    }
    return "File: $filename\n$visibleCode$syntaxTreeContext".takeAiTokens(6000)
  }
  else {
    val selectedCode = "Selected code: \n" + editor.document.text.view()
      .charSequence(caret.selection.start, caret.selection.end)
    return "File: $filename\n$selectedCode${syntaxTreeContext}".takeAiTokens(6000)
  }
}
