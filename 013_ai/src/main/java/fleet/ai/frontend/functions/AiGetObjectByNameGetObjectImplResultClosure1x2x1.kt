/*
 * Turns one search hit into a text pair. It first makes sure the document has syntax, then finds
 * the syntax tree node at the hit's line start that the given predicate accepts. The first element
 * holds the file name and that node's source text. The second element holds a formatted context of
 * the whole file, or is empty when the object is large. The result is null when no syntax tree
 * context or no matching node is found.
 */
package fleet.ai.frontend.functions

import fleet.ai.common.countAiTokens
import fleet.ai.frontend.api.SyntaxTreeNode
import fleet.ai.frontend.api.getSyntaxTreeContext
import fleet.api.FileAddress
import fleet.api.name
import fleet.common.document.DocumentEntity
import fleet.common.document.languageId
import fleet.frontend.lang.initSyntax
import fleet.frontend.places.FindInPathItem
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class AiGetObjectByNameGetObjectImplResultClosure1x2x1(
  private val fileAddress: FileAddress,
  private val findInPathItem: FindInPathItem,
  private val matchingLambda: (SyntaxTreeNode) -> Boolean,
) : suspend (CoroutineScope, DocumentEntity) -> Pair<String, String>? {
  override suspend fun invoke(scope: CoroutineScope, document: DocumentEntity): Pair<String, String>? {
    // A document without a language id gets syntax initialised inside a change block before the
    // syntax tree context is requested.
    if(document.languageId == null) {
      change { initSyntax(document) }
    }
    val context = getSyntaxTreeContext(document, fileAddress.name)
    val root = context ?: return null
    // The node lookup starts from the start offset of the line the search match is on and uses the
    // node predicate.
    val entity = findNode(root, findInPathItem.match.lineStartOffset, matchingLambda)
    val node = entity ?: return null
    val objectContent = document.text.view().string(node.startOffset.toInt(), node.endOffset.toInt())
    val message = """
          File: ${fileAddress.name}
          Object content:
          """.trimIndent() + "\n" + objectContent.trimIndent()
    val fileContext = "Context of file:\n" + getFormattedContext(root, false)
    val countAiTokens = objectContent.countAiTokens()
    // An object of 999 tokens gets the file context added, but one of 1000 or more gets an empty
    // second element, so large objects are not sent with their surrounding file.
    return Pair(message, if(countAiTokens < 1000) fileContext else "")
  }
}
