/*
 * Builds the outline label for a Go node that owns a signature: the text of its first IDENTIFIER
 * child followed by printSignature applied to its SIGNATURE child. The icon is fixed at
 * construction, and subclasses may override signature to find it elsewhere.
 */
package fleet.language.go

import fleet.com.goide.GoTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.frontend.lang.PresentableNodeAspect

import elnovia.model.ThemeKey

abstract class GoSignatureOwnerPresentation(private val icon: ThemeKey<String>) : PresentableNodeAspect {

    override fun icon(node: SyntaxNode): ThemeKey<String> = icon

    override fun id(node: SyntaxNode): SyntaxNode? {
        return node.findFirstChild(GoTypes.IDENTIFIER)
    }

    open fun signature(node: SyntaxNode): SyntaxNode? {
        return node.findFirstChild(GoTypes.SIGNATURE)
    }

    override fun presentation(node: SyntaxNode): String? {
        // A node without an identifier gets no label at all, whatever its signature.
        val id = id(node)?.text ?: return null
        val sign = printSignature(signature(node))
        return "$id$sign"
    }
}
