package fleet.ai.frontend.testspark.editor.selection

import andel.text.TextRange
import fleet.api.SymbolLocation
import fleet.api.workspace.document.LanguageId
import fleet.ast.textRange
import fleet.com.jetbrains.lang.syntax.descendantsByOffset
import fleet.common.document.DocumentEntity
import fleet.common.document.SymbolLocation
import fleet.common.document.languageId
import fleet.frontend.lang.NonPresentableNode
import fleet.frontend.lang.astAtOffset
import fleet.frontend.lang.symbols.nodeToAspect

/**
 * The code constructs (presentable nodes: functions, classes, ...) that hold [possibleOrigin], smallest first, each
 * as a location of its range in [document]. Empty when the offset lies in no construct or the document has no syntax
 * tree, so a caller can tell the user to put the caret on one.
 */
suspend fun findAppropriateTargets(document: DocumentEntity, possibleOrigin: Long): List<SymbolLocation> {
  val root = astAtOffset(document, possibleOrigin)?.getActualAst()?.root() ?: return emptyList()
  val nodeToAspect = nodeToAspect(document)
  return root.descendantsByOffset(possibleOrigin)
    .filter { node ->
      // A node's own language wins over the document's, so embedded fragments use their own aspect.
      val languageId: LanguageId? = (node.language as? LanguageId) ?: document.languageId
      val aspect = nodeToAspect[languageId]?.invoke(node)
      aspect != null && aspect != NonPresentableNode && aspect.presentation(node) != null
    }
    .map { node -> node.textRange }
    .filterNot { range -> range.isEmpty }
    .distinct()
    .sortedBy(TextRange::length)
    .map { range -> SymbolLocation(document) { range } }
    .toList()
}
