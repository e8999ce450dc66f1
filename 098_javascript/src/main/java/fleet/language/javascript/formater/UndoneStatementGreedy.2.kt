package fleet.language.javascript.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode

object UndoneStatementGreedy : ((SyntaxNode)->(Boolean)) {
    override fun invoke(node: SyntaxNode): Boolean {
        // This tests the parent, not the node itself, so a node's own state never decides.
        return node.parent().isUndoneStatement()
    }

}
