/*
 * Supplies outline labels, icons and identifying nodes for Rust syntax nodes. Each instance holds
 * one icon and by default labels a node with the text of its first IDENTIFIER child. The companion
 * keeps one shared instance per item kind; the function, impl, field and struct instances replace
 * only the label, building a signature from the text of child nodes.
 */
package fleet.language.rust

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect
import elnovia.model.ThemeKey
import org.rust.lang.core.psi.RS_TYPES
import org.rust.lang.core.psi.RsElementTypes

open class RustPresentableNodeAspect(private val defaultIcon: ThemeKey<String>) : PresentableNodeAspect {

  companion object {
    val constant: RustPresentableNodeAspect = RustPresentableNodeAspect(IconKeys.Nodes.constant)
    val enum: RustPresentableNodeAspect = RustPresentableNodeAspect(IconKeys.Nodes.`enum`)
    /**
     * Joins name, parameter list and return type with one space before the return type, e.g. foo,
     * (x: i32) and -> u8 give "foo(x: i32) -> u8"; a missing list or return type becomes empty
     * text, which leaves a trailing space.
     */
    val function: RustPresentableNodeAspect = object : RustPresentableNodeAspect(IconKeys.Nodes.function) {
      override fun presentation(node: SyntaxNode): String {
        val functionName = node.findFirstChild(RsElementTypes.IDENTIFIER)?.text
        val params = node.findFirstChild(RsElementTypes.VALUE_PARAMETER_LIST)?.text ?: ""
        val retType = node.findFirstChild(RsElementTypes.RET_TYPE)?.text ?: ""
        return "$functionName$params $retType"
      }
    }
    /**
     * With a trait reference, the label is the trait, the impl's type parameters, " for " and then
     * the first child whose type is in RS_TYPES. For example, Display, <T> and Foo give
     * "Display<T> for Foo". Without a trait reference, the label is only that type's text.
     */
    val impl: RustPresentableNodeAspect = object : RustPresentableNodeAspect(IconKeys.Nodes.`interface`) {
      override fun presentation(node: SyntaxNode): String {
        val params = node.findFirstChild(RsElementTypes.TYPE_PARAMETER_LIST)?.text
        val traitRef = node.findFirstChild(RsElementTypes.TRAIT_REF)?.text
        val type = node.findFirstChild { (it.type as? IElementType) in RS_TYPES }?.text
        return if (traitRef != null) "$traitRef${params ?: ""} for $type" else type.toString()
      }
    }
    val mod: RustPresentableNodeAspect = RustPresentableNodeAspect(IconKeys.Nodes.moduleJava)

    /**
     * Labels a field as name, colon, then the first child whose type is in RS_TYPES, e.g. "x:
     * i32".
     */
    val field: RustPresentableNodeAspect = object : RustPresentableNodeAspect(IconKeys.Nodes.field) {
      override fun presentation(node: SyntaxNode): String {
        val name = node.findFirstChild(RsElementTypes.IDENTIFIER)?.text
        val type = node.findFirstChild { (it.type as? IElementType) in RS_TYPES }?.text
        return "$name: $type"
      }
    }
    /**
     * Appends the type parameter list directly to the name, e.g. "Foo<T>"; without one it is the
     * bare name.
     */
    val struct: RustPresentableNodeAspect = object : RustPresentableNodeAspect(IconKeys.Nodes.type) {
      override fun presentation(node: SyntaxNode): String {
        val name = node.findFirstChild(RsElementTypes.IDENTIFIER)?.text
        val params = node.findFirstChild(RsElementTypes.TYPE_PARAMETER_LIST)?.text ?: ""
        return "$name$params"
      }
    }
    val trait: RustPresentableNodeAspect = RustPresentableNodeAspect(IconKeys.Nodes.`interface`)
  }

  /**
   * Every node handled here is reported as possibly holding presentable children.
   */
  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean = true

  override fun id(node: SyntaxNode): SyntaxNode? {
    return node.findFirstChild(RsElementTypes.IDENTIFIER)
  }

  override fun presentation(node: SyntaxNode): String {
    return node.findFirstChild(RsElementTypes.IDENTIFIER)?.text.toString()
  }

  override fun icon(node: SyntaxNode): ThemeKey<String> = defaultIcon
}
