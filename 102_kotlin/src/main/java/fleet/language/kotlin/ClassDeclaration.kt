/*
 * Presents a class declaration node in the structure view by the text of its id child, with the
 * class icon, and lets its children be presented.
 */
package fleet.language.kotlin

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import elnovia.model.ThemeKey

internal object ClassDeclaration : KotlinDeclaration() {

    override fun canContainsPresentableChildren(node: SyntaxNode): Boolean = true

    override fun presentation(node: SyntaxNode): String? {
        // Returns null when the node has no id child.
        return node.id()?.text?.toString()
    }

    override fun icon(node: SyntaxNode): ThemeKey<String> {
        return IconKeys.Nodes.`class`
    }

}
