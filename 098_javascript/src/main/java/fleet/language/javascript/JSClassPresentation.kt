/*
 * Presents class nodes: labeled "class", drawn with the class icon, and given no presentation text
 * when the node's initialized element is shown.
 */
package fleet.language.javascript

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import elnovia.model.ThemeKey

object JSClassPresentation : JSSymbolPresentation() {
    override fun elementName(node: SyntaxNode): String {
        return "class"
    }

    override fun presentation(node: SyntaxNode): String? {
        if (node.isInitializedElementShown()) return null
        return super.presentation(node)
    }

    override fun icon(node: SyntaxNode): ThemeKey<String> {
        return IconKeys.Nodes.`class`
    }
}
