/*
 * Presents function nodes, naming them and choosing their icon as a method when the parent's type
 * is in CLASSES_SET and as a function otherwise; the text appends the signature to the inherited
 * presentation.
 */
package fleet.language.javascript

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import elnovia.model.ThemeKey

object JSFunctionPresentation : JSSymbolPresentation() {
    override fun elementName(node: SyntaxNode): String {
        return if (isMethod(node) == true) "method" else "function"
    }

    override fun presentation(node: SyntaxNode): String? {
        if (node.isInitializedElementShown()) return null
        return super.presentation(node) + node.getSignatureText()
    }

    /**
     * Gives null when there is no parent or its type is not an IElementType; callers compare with
     * true, so null counts as a function.
     */
    private fun isMethod(node: SyntaxNode): Boolean? {
        return (node.parent()?.type as? IElementType)?.let {
            CLASSES_SET.contains(
                it
            )
        }
    }

    override fun icon(node: SyntaxNode): ThemeKey<String> {
        return if (isMethod(node) == true) IconKeys.Nodes.method else IconKeys.Nodes.function
    }
}
