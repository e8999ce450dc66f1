package fleet.language.javascript.formater

import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children

internal object BeforeWhileEndsAfter : (SyntaxNode) -> SyntaxNode? {
    override fun invoke(node: SyntaxNode): SyntaxNode? {
        // The body ends right before the `while` keyword, falling back to the last child.
        return node.children().find { n -> n.type == JSTokenTypes.WHILE_KEYWORD }?.prevSibling()
            ?: node.lastChild()
    }
}
