/*
 * Exposes an AI-callable function that returns the source of the code entity at the caret in the
 * open editor. The handler resolves, in turn, the editor, the file name, the primary caret offset
 * and the syntax tree. It then asks findNode for a node of the requested entity type and slices
 * the document text by that node's offsets. Each failed step returns a message string instead of
 * throwing.
 */
package fleet.ai.frontend.functions.unused

import fleet.ai.common.takeAiTokens
import fleet.ai.frontend.api.SyntaxTreeNode
import fleet.ai.frontend.api.getSyntaxTreeContext
import fleet.ai.frontend.api.internal.AiFunction
import fleet.ai.frontend.functions.EntityType
import fleet.ai.frontend.functions.findNode
import fleet.ai.frontend.functions.getCurrentOpenedEditor
import fleet.api.name
import fleet.common.document.getDocumentFileEntity
import fleet.frontend.editor.getMultiCaret

val getThisCodeFun = AiFunction(
  name = "get_this_code",
  description = """
This function returns the code entity near to the caret in the currently 
opened and focused file and related to the code under the caret code 
and information. The user refers to the code under the caret as "this" 
code or just "this" if there are no other codes in messages. 
Call this function only when user mentions something that related to "this" code,
or code under caret. 
  """.trimIndent(),
  arguments = AiGetThisCodeArguments::class,
  ::getThisCodeImpl
)

private suspend fun getThisCodeImpl(args: AiGetThisCodeArguments): String {
  val entityType = args.entityType

  // Accepts only nodes of the requested entity type
  val matchingLambda: (SyntaxTreeNode) -> Boolean = { node: SyntaxTreeNode ->
    when (entityType) {
      EntityType.FIELD -> node is SyntaxTreeNode.Field
      EntityType.CLASS -> node is SyntaxTreeNode.Class
      EntityType.FUNCTION -> node is SyntaxTreeNode.Function
      EntityType.ANY -> true
    }
  }

  val properties = getCurrentOpenedEditor() ?: return "There is not opened files."
  // Documents without a file entity are labelled "temporary file", and this name is also passed to
  // getSyntaxTreeContext.
  val fileName = getDocumentFileEntity(properties.document)?.fileAddress?.name ?: "temporary file"
  // Only the primary caret is used when several carets exist.
  val offset = getMultiCaret(properties).primaryCaret.offset
  val tree = properties.document.getSyntaxTreeContext(fileName) ?: return "Programming language of opened file is not supported"

  val result = findNode(tree, offset, matchingLambda) ?:  return "Entity is not found."

  // The node offsets are converted with toInt, so they must fit in an Int.
  val codeContent = properties.document.text.view().string(result.startOffset.toInt(), result.endOffset.toInt())

  // The entity text loses its common indentation and is then capped by takeAiTokens at 5,000.
  return """
             File: $fileName
             Entity content:
             """.trimIndent() + "\n" + codeContent.trimIndent().takeAiTokens(5_000)
}
