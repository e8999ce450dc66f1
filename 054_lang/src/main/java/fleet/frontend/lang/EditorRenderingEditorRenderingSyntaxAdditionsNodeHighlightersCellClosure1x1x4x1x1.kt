/*
 * Asks a syntax addition for its node highlighters for one editor. The AST it works on is the
 * entry for the addition's own documentSyntax in the AST map cell.
 */
package fleet.frontend.lang

import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.EditorEntity
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.model.components.editor.TextAttributesKey

internal class EditorRenderingEditorRenderingSyntaxAdditionsNodeHighlightersCellClosure1x1x4x1x1(private val syntaxAddition: SyntaxAdditionEntity, private val dbEditor: EditorEntity, private val astCell: Cell<Map<DocumentSyntaxEntity, AST<*>>>) : (ElnoviaContext) -> List<(SyntaxNode) -> List<TextAttributesKey>?> {
  override fun invoke(memo: ElnoviaContext): List<(SyntaxNode) -> List<TextAttributesKey>?> {
    // The lambda reads astCell through memo on each call and yields null when the addition's
    // syntax has no entry.
    return syntaxAddition.nodeHighlighter(dbEditor) { memo.read(astCell)[syntaxAddition.documentSyntax] }
  }
}
