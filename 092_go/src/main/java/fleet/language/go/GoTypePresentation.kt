/*
 * Labels Go type declarations with the type icon, leaves struct and interface types out of the
 * label, and allows presentable children under these nodes.
 */
package fleet.language.go

import fleet.com.goide.GoTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys

object GoTypePresentation : GoTypeOwnerPresentation(IconKeys.Nodes.type) {

    override fun type(node: SyntaxNode): SyntaxNode? {
        val type = super.type(node)
        return if (type?.type == GoTypes.STRUCT_TYPE || type?.type == GoTypes.INTERFACE_TYPE) null else type
    }

    override fun canContainsPresentableChildren(node: SyntaxNode): Boolean = true
}
