/*
 * Collects the node highlighters of every syntax addition attached to each document that has an
 * AST, grouped per document. Reading astCell ties the result to it. Each addition's highlighters
 * are memoized inside a scope entered for that addition.
 */
package fleet.frontend.lang

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl

import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.EditorEntity

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.memo
import elnovia.model.components.editor.TextAttributesKey

class NodeHighlightersCell(
    private val astCell: Cell<Map<DocumentSyntaxEntity, AST<*>>>,
    private val dbEditor: EditorEntity,
) : @Composable (ElnoviaContext) -> List<Pair<DocumentSyntaxEntity, List<(SyntaxNode) -> List<TextAttributesKey>?>>> {
    @Composable override fun invoke(cell: ElnoviaContext): List<Pair<DocumentSyntaxEntity, List<(SyntaxNode) -> List<TextAttributesKey>?>>> {
        val documents = cell.read(astCell).keys
        val adjustments = documents.map {
            lookupImpl(DbContext.threadBound.impl, SyntaxAdditionEntity::documentSyntax, it, SyntaxAdditionEntity::class)
        }.flatten()
        // sortedByDescending is stable and groupBy keeps order, so within a document a priority 2
        // addition's highlighters precede a priority 1 addition's.
        val ordered = adjustments.sortedByDescending { it.priority }
        return ordered.groupBy({ it.documentSyntax }) { syntaxAddition ->
            // each addition gets its own scope so its memoized highlighters are keyed by the entity
            cell.elnoviaState?.enterScope(syntaxAddition)
            val highlighters = cell.memo {
                // The supplier reads astCell when called, not now; getValue throws if that
                // document has since lost its AST.
                syntaxAddition.nodeHighlighter(dbEditor) { cell.read(astCell).getValue(syntaxAddition.documentSyntax) }
            }
            // Leaving the scope before the next addition keeps each addition's memo separate.
            cell.elnoviaState?.exitScope()
            highlighters
        }.map { (key, value) -> key to value.flatten() }
    }
}
