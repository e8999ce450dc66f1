/*
 * Builds the syntax data an editor renders from its document's parsed trees. The trees come as a
 * map from document syntax to AST, held in a cell. Each syntax addition registered for those
 * syntaxes gives node highlighters, grouped per syntax with the highest priority first. A memo
 * then picks one highlighter from the trees and those groups. Folds come from a language-level
 * provider or else from the trees themselves.
 */
package fleet.frontend.lang

import androidx.compose.runtime.Composable

import andel.intervals.IntervalsQuery
import andel.intervals.plus
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookup
import fleet.common.document.EditorEntity
import fleet.common.document.asDocument
import fleet.common.document.languageId
import fleet.frontend.editor.SyntaxEditorData
import elnovia.ElnoviaContext
import elnovia.model.components.editor.TextAttributesKey
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import elnovia.cell
import elnovia.memo
import elnovia.scope
import elnovia.model.components.editor.ClosedSyntaxHighlighter
import elnovia.model.components.editor.close
import elnovia.model.components.editor.emptySyntaxHighlighter

internal object EditorRenderingEditorRenderingSyntaxAdditionsClosure : @Composable (ElnoviaContext, EditorEntity) -> SyntaxEditorData {
  @Composable override fun invoke(ctx: ElnoviaContext, dbEditor: EditorEntity): SyntaxEditorData {
    val document = dbEditor.document

    //get actual ast and put it to a cell
    val astCell = ctx.cell(EditorRenderingEditorRenderingSyntaxAdditionsAstCellClosure1x1(document))
    // node highlighters of all syntax additions, grouped per document syntax, highest priority first
    val nodeHighlightersBlock: @Composable (ElnoviaContext) -> List<Pair<DocumentSyntaxEntity, List<(SyntaxNode) -> List<TextAttributesKey>>>> = { c ->
      c.read(astCell).keys
        .map { lookup(SyntaxAdditionEntity::documentSyntax, it) }
        .flatten()
        .sortedByDescending(SyntaxAdditionEntity::priority)
        .groupBy(SyntaxAdditionEntity::documentSyntax) { syntaxAddition ->
          c.scope(syntaxAddition) {
            // Each addition gets its own scoped memo, and its highlighter reads that addition's
            // syntax tree from the AST cell through a lambda instead of taking the tree directly.
            memo {
              syntaxAddition.nodeHighlighter(dbEditor) { read(astCell)[syntaxAddition.documentSyntax] }
            }
          }
        }
        // A highlighter that gives no keys for a node (null) adds none.
        .map { (k, v) -> k to v.flatten().map { highlighter -> { node: SyntaxNode -> highlighter(node).orEmpty() } } }
    }
    val nodeHighlightersCell = ctx.cell(nodeHighlightersBlock)
    val hh = ctx.memo {
      val syntax = read(astCell)
      val nodeHighlighters = read(nodeHighlightersCell)
      val highlighter: ClosedSyntaxHighlighter<*> =
        if (syntax.size == 1 && nodeHighlighters.isNotEmpty()) {
          ASTHighlighter(nodeHighlighters.first().second).close(syntax[nodeHighlighters.first().first]!!)
        }
        else if (syntax.isNotEmpty() && nodeHighlighters.isNotEmpty()) {
          // With several trees, the closure takes every highlighter group and the whole map.
          EditorRenderingEditorRenderingSyntaxAdditionsHhClosure1x1x1x1(nodeHighlighters, syntax)
        }
        else {
          // No trees or no highlighters gives an empty highlighter closed over null.
          emptySyntaxHighlighter.close(null)
        }
      highlighter
    }

    val ast = ctx.read(astCell)
    // The lone tree is passed directly; two or more trees are passed as the whole map; with none,
    // syntax is null.
    val syntax = when (ast.size) {
      0 -> null
      1 -> ast.values.first()
      else -> ast
    }
    // recompute folds after ast change
    val foldings = document.languageId?.let {
      FoldableRegionsProviderEntity.LanguageIdAttr.entity(it)?.provider?.forDocument(document.asDocument())
    } ?: ast.mapNotNull { (_, tree) -> tree.root().foldables() }
      .fold(IntervalsQuery.empty()) { q1, q2 -> q1 + q2 }
    return SyntaxEditorData(
      syntax,
      foldings,
      hh)
  }
}
