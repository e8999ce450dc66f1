/*
 * Presents a Go struct field with the field icon, as its names joined by commas plus its type.
 * Fields get text only in structs whose outermost struct type sits directly in a type spec. A
 * field whose type is itself a struct gets no type suffix and is marked as holding presentable
 * children.
 */
package fleet.language.go

import fleet.com.goide.GoTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.frontend.icons.IconKeys

object GoFieldPresentation : GoTypeOwnerPresentation(IconKeys.Nodes.field) {
  override fun id(node: SyntaxNode): SyntaxNode? = node.findFirstChild(GoTypes.FIELD_DEFINITION)

  override fun presentation(node: SyntaxNode): String? {
    // show presentation only on fields of structs declared in a type spec
    val structType = node.ancestors().filter { it.type == GoTypes.STRUCT_TYPE }.last()
    if (structType.parent()?.type != GoTypes.SPEC_TYPE) return null
    // For a field such as "a, b int", this gives "a, b".
    val names = node.children().filter { it.type == GoTypes.FIELD_DEFINITION }.map { it.text }.joinToString { it }
    return names.appendType {
      type(node).takeIf { type -> type?.type != GoTypes.STRUCT_TYPE }
    }
  }

  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean {
    val nestedType = type(node)
    return nestedType?.type == GoTypes.STRUCT_TYPE
  }
}
