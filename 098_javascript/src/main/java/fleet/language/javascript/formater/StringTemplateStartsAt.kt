/*
 * Matches only string template expression nodes, without looking at the parent or any children.
 */
package fleet.language.javascript.formater

import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object StringTemplateStartsAt : (SyntaxNode) -> Boolean {
    override fun invoke(node: SyntaxNode): Boolean {
        return node.type == JSElementTypes.STRING_TEMPLATE_EXPRESSION
    }
}
