/*
 * Collects a document's symbols whose names pass a text matcher as workspace symbols. It builds
 * one symbol tree from the roots of the adjusted syntax trees and the aspect map, then walks it
 * breadth-first, up to the limit. Each match gets its parent's presentation as container name.
 */
package fleet.frontend.code.symbols

import fleet.api.Location
import fleet.api.SourcePosition
import fleet.common.document.DocumentEntity
import fleet.common.document.getDocumentFileEntity
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.text.matches
import fleet.frontend.icons.protocolIcon
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.SymbolTree
import fleet.frontend.lang.getSyntaxes
import fleet.frontend.lang.symbols.nodeToAspect
import fleet.frontend.lang.symbolTree
import fleet.protocol.code.symbols.WorkspaceSymbol

@Deprecated("replace with FindSymbolApi#findSymbolsInDocument when it is implemented for IntelliJ")
fun getDocumentSymbols(document: DocumentEntity, textMatcher: TextMatching.Matcher, limit: Int = Int.MAX_VALUE): List<WorkspaceSymbol> {
  val nodeToAspect = nodeToAspect(document)
  val syntax = document.getSyntaxes()?.mapNotNull(ASTContainer::astAdjusted)
  // Returns an empty list when the document has no syntaxes or the aspect map is empty.
  if (syntax != null && nodeToAspect.isNotEmpty()) {
    val result = ArrayList<WorkspaceSymbol>()
    // breadth-first walk over the symbol tree, each symbol paired with its parent
    val symbols: MutableList<Pair<SymbolTree, SymbolTree?>> = mutableListOf(
      Pair(
        symbolTree(syntax.map { it.root() }, nodeToAspect),
        null
      )
    )
    while (symbols.isNotEmpty()) {
      val (symbol, parent) = symbols.removeFirst()
      // Children are queued before the name check, so the subtrees of unnamed or unmatched symbols
      // are still searched.
      symbols.addAll(symbol.children.map { Pair(it, symbol) })

      val name = symbol.name
      if (name != null && textMatcher.matches(name)) {
        val documentFileEntity = document.getDocumentFileEntity()
        // Prefers the start of the name range and falls back to the start of the whole symbol
        // range.
        val offset = symbol.nameRange?.start ?: symbol.range?.start
        result.add(
          WorkspaceSymbol(
            name = name,
            presentableText = null,
            icon = symbol.iconKey?.let { protocolIcon(it) },
            containerName = parent?.presentation,
            location = if (documentFileEntity != null && offset != null) {
              SourcePosition(documentFileEntity.fileAddress, offset)
            }
            else {
              Location.Unknown
            }
          )
        )

        // The limit is checked only after a match is added, so a limit of 0 still returns one
        // symbol.
        if (result.size >= limit) {
          break
        }
      }
    }
    return result
  }
  return emptyList()
}
