/*
 * Syntax addition with fixed priority 2 whose only node highlighter is tmNodeHighlighter, bound to
 * a new TextMateHighlighter.
 */
package fleet.plugins.textmate.frontend

import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.EditorEntity
import fleet.frontend.lang.SyntaxAdditionEntity
import elnovia.model.components.editor.TextAttributesKey
import java.util.function.Supplier

interface TextMateSyntaxAdditionEntity : SyntaxAdditionEntity {
    override val priority: Int
        get() = 2

    override fun nodeHighlighter(
      editorEntity: EditorEntity,
      syntax: Supplier<AST<*>?>
    ): List<Function1<SyntaxNode, List<TextAttributesKey>?>> {
      // Each call builds a separate highlighter instance.
      return listOf(TextMateHighlighter()::tmNodeHighlighter)
    }
  }
