package fleet.frontend.code.symbols

import fleet.common.document.DocumentEntity
import fleet.compose.theme.text.TextMatching
import fleet.protocol.code.symbols.WorkspaceSymbol

fun DocumentEntity.getDocumentSymbols(textMatcher: TextMatching.Matcher, limit: Int = Int.MAX_VALUE): List<WorkspaceSymbol> =
  getDocumentSymbols(this, textMatcher, limit)
