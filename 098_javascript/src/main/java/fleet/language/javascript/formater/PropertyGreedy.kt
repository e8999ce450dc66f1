/*
 * Keeps the property rule greedy while isUndoneStatement holds for the node's parent.
 */
package fleet.language.javascript.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode

object PropertyGreedy: ((SyntaxNode)->Boolean) {
    override fun invoke(node: SyntaxNode): Boolean {
        val ndx = node.parent().isUndoneStatement()
        return ndx
    }

}
