/*
 * Supplies a suspendable callback that pairs a document's adjusted syntax tree with its language
 * id.
 */
package fleet.frontend.code.symbols

import fleet.api.workspace.document.LanguageId
import fleet.ast.AST
import fleet.common.document.DocumentEntity
import fleet.common.document.languageId
import fleet.frontend.lang.syntaxes
import kotlinx.coroutines.CoroutineScope

internal class GotoEverywhereProviderSearchSingleSymbolFilesClosure2x1x2 :
    suspend (CoroutineScope, DocumentEntity) -> Pair<AST<*>, LanguageId>? {
    /**
     * Only the first syntax is consulted. The result is null when the document has no syntaxes,
     * when the first has no adjusted AST, or when the language id is null.
     */
    override suspend fun invoke(scope: CoroutineScope, doc: DocumentEntity): Pair<AST<*>, LanguageId>? =
        doc.syntaxes?.firstOrNull()?.astAdjusted?.let { adjustedTree -> doc.languageId?.let { Pair(adjustedTree, it) } }
}
