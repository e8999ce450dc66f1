/*
 * Builds the outline label for Go nodes that pair a name with a type: the first IDENTIFIER child's
 * text is passed to appendType, together with a lookup of the first child for which isType holds.
 * The icon is fixed at construction.
 */
package fleet.language.go

import fleet.com.goide.GoTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.frontend.lang.PresentableNodeAspect

import elnovia.model.ThemeKey

abstract class GoTypeOwnerPresentation(private val icon: ThemeKey<String>) : PresentableNodeAspect {

    override fun icon(node: SyntaxNode): ThemeKey<String> = icon

    override fun id(node: SyntaxNode): SyntaxNode? {
        return node.findFirstChild(GoTypes.IDENTIFIER)
    }

    /**
     * This is open so subclasses can drop types they don't want in the label.
     */
    open fun type(node: SyntaxNode): SyntaxNode? {
        return node.findFirstChild { it.isType() }
    }

    override fun presentation(node: SyntaxNode): String? {
        return id(node)?.text.appendType { type(node) }
    }
}
